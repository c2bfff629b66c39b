/*
 * A list adapter for the event dock. Each HashMap row shows its "ename" text and a live icon when
 * its "islive" value reads "true". The first position always gets the highlighted background and
 * every other position the plain one. Rows are recycled through a ViewHolder stored in the view
 * tag, and any binding error for a row is logged instead of thrown.
 */
package com.evrotia.app.sports.olympic;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OlyDockEventAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> dlist;
	private Context context;

	public OlyDockEventAdapter(Context c, ArrayList<HashMap<String, Object>> l) {
		context = c;
		mInflater = LayoutInflater.from(c);
		dlist = l;
	}

	@Override
	public int getCount() {
		return dlist.size();
	}

	@Override
	public Object getItem(int position) {
		return dlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public RelativeLayout dockItemPnl;
		public ImageView liveIv;
		public TextView eventName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.oly_dock_event_item, null);

			holder.dockItemPnl = (RelativeLayout) convertView.findViewById(R.id.dockItemPnl);

			holder.liveIv = (ImageView) convertView.findViewById(R.id.liveIv);
			holder.eventName = (TextView) convertView.findViewById(R.id.eventNameTv);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A failure at any step stops binding that row, so a recycled view can still show the
		// previous row's icon, background or name.
		try {
			
			
		// The value is compared through toString, so a Boolean true and the string "true" both
		// match; a missing key throws and falls to the catch.
		if (dlist.get(position).get("islive").toString().equals("true")) {
			holder.liveIv.setVisibility(View.VISIBLE);
		} else {
			holder.liveIv.setVisibility(View.GONE);
		}
		
		// Both branches set a background so a recycled view never keeps the highlight from
		// position 0.
		if(position==0){
			holder.dockItemPnl.setBackgroundResource(R.drawable.oly_dock_item_hover);
		} else {
			holder.dockItemPnl.setBackgroundResource(R.drawable.oly_dock_item);
		}

		holder.eventName.setText(dlist.get(position).get("ename").toString());
		
		} catch (Exception ee) {
			Log.e("iws", "OlyDockEventAdapter获取出错:" + ee);
		}

		return convertView;
	}

}
