package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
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
 * 推荐软件列表适配器: rows built from maps with the keys t (name), i (icon url), d (description)
 * and ito (introduction/download page). A tap on a row opens its "ito" page in the browser.
 */
public class RecommendSoftwareAdapter extends BaseAdapter {
	private static final String TAG = "RecommendSoftwareAdapter";
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> dlist;

	public RecommendSoftwareAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.recommend_item, null);
			holder.recommendListItem = convertView.findViewById(R.id.recommendListItem);
			holder.recommendIcon = (ImageView) convertView.findViewById(R.id.recommendIcon);
			holder.recommendTitleTv = (TextView) convertView.findViewById(R.id.recommendTitleTv);
			holder.recommendContentTv = (TextView) convertView.findViewById(R.id.recommendContentTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.recommendTitleTv.setText(CommonUtil.GetItemStr(dlist, position, "t"));
		holder.recommendContentTv.setText(CommonUtil.GetItemStr(dlist, position, "d"));
		String iurl = CommonUtil.GetItemStr(dlist, position, "i");
		if (!iurl.equals("")) {
			Picasso.with(context).load(iurl).into(holder.recommendIcon);
		} else {
			Picasso.with(context).cancelRequest(holder.recommendIcon);
			holder.recommendIcon.setImageDrawable(null);
		}

		// 点击打开软件介绍页(下载)
		holder.recommendListItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ito = CommonUtil.GetItemStr(dlist, position, "ito");
				if (ito.equals(""))
					return;
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ito));
					context.startActivity(intent);
				} catch (Exception e) {
					Log.e(TAG, TAG + "打开介绍页出错:" + e);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public View recommendListItem;
		public ImageView recommendIcon;
		public TextView recommendTitleTv;
		public TextView recommendContentTv;
	}
}
