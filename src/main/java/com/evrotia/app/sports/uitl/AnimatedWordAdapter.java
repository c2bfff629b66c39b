/*
 * Supplies one TextView per entry of a list of maps, showing each map's "t" value as a centred
 * label. The cell size comes from the screen width and the activity code passed to the
 * constructor. The first entry is given a highlighted text colour and background when its view is
 * created.
 */
package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.app.sports.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AnimatedWordAdapter extends BaseAdapter {
	public static final String TAG = "AnimatedWordAdapter";
	private Context mContext;
	private ArrayList<HashMap<String, Object>> dlist;
	private int screenwidth;
	/**
	 * Only the values 1 and 5 give a cell a fixed size; any other value leaves the layout params
	 * unset.
	 */
	private int activitySt=1;
	private boolean fromActivityContent=false;

	public AnimatedWordAdapter(Context c, ArrayList<HashMap<String, Object>> list,int activity) {
		mContext = c;
		dlist = list;
		activitySt=activity;
		screenwidth = CommonUtil.GetW(mContext);
	}

	@Override
	public int getCount() {
		return null != dlist ? dlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			tv = new TextView(mContext);
			// Widths from 321 to 479 match neither branch, so the TextView keeps default layout
			// params. For example, a width of 400 with activitySt 1 gets no fixed size.
			if (screenwidth >= 480) {
				if (activitySt == 1) {
					tv.setLayoutParams(new AbsListView.LayoutParams(70, 55));
				}else if(activitySt == 5){
					tv.setLayoutParams(new AbsListView.LayoutParams(80, 55));
				}
			} else if (screenwidth <= 320) {
				if (activitySt == 1) {
					tv.setLayoutParams(new AbsListView.LayoutParams(48, 38));
				}else if(activitySt == 5){
					tv.setLayoutParams(new AbsListView.LayoutParams(60, 38));
				}
			}
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
			// Colour and background are set only when a new view is built. A recycled convertView
			// keeps the styling of the position it was first made for, and only its text is
			// replaced. fromActivityContent is never changed from false, so the test rests on
			// position alone.
			if (position == 0&&!fromActivityContent) {
				tv.setTextColor(Color.parseColor("#ffffff"));
				tv.setBackgroundResource(R.drawable.top_channel_bg_selected);
			} else {
				tv.setTextColor(Color.parseColor("#d4cfcf"));
			}
		} else {
			tv = (TextView) convertView;
		}
		tv.setText(CommonUtil.GetItemStr(dlist, position, "t"));
		return tv;
	}

}
