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
 * 图集列表适配器: one cell per photo set, cover from "iurl" and caption from "title". The list is
 * kept by reference, so pages added to it show after notifyDataSetChanged.
 */
public class PhotoListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> dlist;

	public PhotoListAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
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
			convertView = mInflater.inflate(R.layout.photo_list_item, null);
			holder.photoIv = (ImageView) convertView.findViewById(R.id.photoIv);
			holder.photoTv = (TextView) convertView.findViewById(R.id.photoTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.photoTv.setText(CommonUtil.GetItemStr(dlist, position, "title"));
		String iurl = CommonUtil.GetItemStr(dlist, position, "iurl");
		if (iurl != null && !iurl.equals("")) {
			Picasso.with(context).load(iurl).into(holder.photoIv);
		} else {
			holder.photoIv.setImageDrawable(null);
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView photoIv;
		public TextView photoTv;
	}
}
