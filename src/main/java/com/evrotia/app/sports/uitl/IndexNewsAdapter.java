/*
 * Binds news rows, each a map with the keys "t", "info", "ty", "video" and "i", to indexnews_item
 * views cached in a ViewHolder. The title is set directly, while the info text goes through
 * CommonUtil.subStr with 50. Type "2" shows spcIv and hides the photo and info. "video" equal to
 * "1" shows the video marker. A non-empty "i" loads the photo with Picasso. Any value missing from
 * the map makes toString throw, which jumps to the catch block and skips every step after that
 * point.
 */
package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexNewsAdapter extends BaseAdapter {

	private static final String TAG = "IndexNewsAdapter";
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> dlist;

	public IndexNewsAdapter(Context context,
			ArrayList<HashMap<String, Object>> dlist) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.dlist = dlist;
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
			convertView = mInflater.inflate(R.layout.indexnews_item, null);	
			holder.indexNewsItem = (LinearLayout) convertView
					.findViewById(R.id.indexNewsItem);
			holder.photoIv = (ImageView) convertView
					.findViewById(R.id.newsImageIv);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.newsTitleTv);
			holder.infoTv = (TextView) convertView
					.findViewById(R.id.newsInfoTv);
			holder.videoIv = (ImageView)convertView.findViewById(R.id.newsVideoIv);
			holder.spcIv = (ImageView) convertView
					.findViewById(R.id.spcIv);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		

		try {

			// A missing key or a null value throws NullPointerException here, so the title, info
			// and the later fields stay as a reused row left them.
			holder.titleTv.setText(dlist.get(position).get("t").toString());
			holder.infoTv.setText(CommonUtil.subStr(dlist.get(position).get("info").toString(), 50));
		
			
			// Each row sets all three views either way, so a reused row never keeps the visibility
			// left by an earlier item.
			if(dlist.get(position).get("ty").toString().equals("2")){//专题新闻
				holder.spcIv.setVisibility(View.VISIBLE);
				holder.photoIv.setVisibility(View.GONE);
				holder.infoTv.setVisibility(View.GONE); 
			}
			else{
				holder.spcIv.setVisibility(View.GONE);
				holder.photoIv.setVisibility(View.VISIBLE);
				holder.infoTv.setVisibility(View.VISIBLE); 	
			}
			
			if(dlist.get(position).get("video").toString().equals("1")){//视频新闻
				holder.videoIv.setVisibility(View.VISIBLE);
			}else{
				holder.videoIv.setVisibility(View.GONE);
			}	
			
			 //判断图片是否存在  
            String iurl =  dlist.get(position).get("i").toString();          
            // This check runs after the type check, so a non-empty "i" makes the photo visible
            // again even on a type "2" row.
            if (iurl != null && !iurl.equals("")) { 
        		holder.photoIv.setVisibility(View.VISIBLE); 
        		Picasso.with(context).load(iurl).into(holder.photoIv);  
            }else{
            	holder.photoIv.setVisibility(View.GONE); 
            }
            			
		} catch (Exception e) {
			// Errors are logged and the photo is hidden so a reused row shows no stale picture.
			Log.e(TAG, TAG+"获取出错:"+e);
			Picasso.with(context).cancelRequest(holder.photoIv);
			holder.photoIv.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		public LinearLayout indexNewsItem;
		public ImageView photoIv;
		public ImageView videoIv;
		public TextView titleTv;
		public TextView infoTv;
		public ImageView spcIv;

	}

}
