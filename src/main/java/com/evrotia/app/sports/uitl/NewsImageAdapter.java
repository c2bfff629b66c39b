/*
 * Feeds a gallery-style view with news items that seem to repeat without end. Each position is
 * wrapped onto the backing list by modulo. Each row caches its child views in a ViewHolder, and a
 * row shows its play icon only when the item has a non-empty play value.
 */
package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.bean.TitleNews;

import java.util.ArrayList;

public class NewsImageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private ArrayList<TitleNews> videos;

	public NewsImageAdapter(Context context, ArrayList<TitleNews> videos) {
		mInflater = LayoutInflater.from(context);
		this.videos = videos;
	}

	@Override
	public int getCount() {
		// Reports an effectively endless count so the view can keep scrolling; positions are
		// folded back onto the list, e.g. with 3 items position 7 shows item 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// An empty list makes this modulo divide by zero and throw ArithmeticException, as in
		// getView.
		return videos.get(position % videos.size());
	}

	@Override
	public long getItemId(int position) {
		// The raw position is returned, so two positions showing the same item still get different
		// ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;  
        if (convertView == null) {  
            holder=new ViewHolder();  
            convertView = mInflater.inflate(R.layout.newsimage_item, null);
			holder.newsImage = (ImageView) convertView.findViewById(R.id.newsImage);
			holder.newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.playIcon);
            convertView.setTag(holder);
        }else {  
            holder=(ViewHolder)convertView.getTag();  
        } 		

		TitleNews video = videos.get(position % videos.size());
		holder.newsTitle.setText(video.title);
		holder.newsImage.setImageBitmap(video.bm);
		// The icon is hidden when play is either null or empty, and shown otherwise.
		if (video.play == null || video.play.equals("")) {
			holder.playIcon.setVisibility(View.GONE);
		} else {
			holder.playIcon.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		public ImageView newsImage;
		public TextView newsTitle;
		public ImageView playIcon;
	}
}
