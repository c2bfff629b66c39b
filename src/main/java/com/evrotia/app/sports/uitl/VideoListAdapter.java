package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.bean.NewsVideo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 视频列表适配器: grid position p shows videos.get(p). The list is kept by reference, so pages
 * appended to it show after notifyDataSetChanged.
 */
public class VideoListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<NewsVideo> videos;

	public VideoListAdapter(Context context, ArrayList<NewsVideo> videos) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.videos = videos;
	}

	@Override
	public int getCount() {
		return videos != null ? videos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return videos != null ? videos.get(position) : null;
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
			convertView = mInflater.inflate(R.layout.videolist_item, null);
			holder.videoIv = (ImageView) convertView.findViewById(R.id.videoIv);
			holder.videoTitleTv = (TextView) convertView.findViewById(R.id.videoTitleTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsVideo video = videos.get(position);
		holder.videoTitleTv.setText(video.title);
		// 图片地址为空时清掉复用行的旧图
		if (video.iurl != null && !video.iurl.equals("")) {
			Picasso.with(context).load(video.iurl).into(holder.videoIv);
		} else {
			Picasso.with(context).cancelRequest(holder.videoIv);
			holder.videoIv.setImageDrawable(null);
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView videoIv;
		public TextView videoTitleTv;
	}
}
