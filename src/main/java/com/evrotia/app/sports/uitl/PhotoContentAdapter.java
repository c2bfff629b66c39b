package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片浏览适配器 for the ViewFlow pager: one page per photo, image from "iurl" and, where the item
 * carries one, its caption from "title".
 */
public class PhotoContentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> dlist;

	public PhotoContentAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		dlist = list;
	}

	@Override
	public int getCount() {
		return dlist != null ? dlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dlist != null ? dlist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.photo_items, null);
			holder.photoItemIv = (ImageView) convertView.findViewById(R.id.photoItemIv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> item = dlist.get(position);
		Object iurl = item.get("iurl");
		if (iurl != null && !iurl.toString().equals("")) {
			Picasso.with(context).load(iurl.toString()).into(holder.photoItemIv);
		} else {
			holder.photoItemIv.setImageDrawable(null);
		}
		// 奥运图集只有图片地址，没有标题
		Object title = item.get("title");
		if (title != null && !title.toString().equals("")) {
			holder.titleTv.setText(title.toString());
			holder.titleTv.setVisibility(View.VISIBLE);
		} else {
			holder.titleTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView photoItemIv;
		public TextView titleTv;
	}
}
