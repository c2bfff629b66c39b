/*
 * A list adapter that binds each HashMap in the list to one ranking row showing its "num", "name",
 * "event" and "date" values. Tapping a row opens OlyNewsContentActivity with that row's "nid".
 * Inflated rows are recycled through a ViewHolder kept in the view tag. Every value is read
 * through GetItemStr, so a missing key shows as empty text instead of failing the whole row.
 */
package com.evrotia.app.sports.olympic;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OlyCnrankAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> dlist;
	private Context context;

	public OlyCnrankAdapter(Context c, ArrayList<HashMap<String, Object>> l) {
		context = c;
		mInflater = LayoutInflater.from(c);
		dlist = l;
	}

	@Override
	public int getCount() {
		return dlist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dlist.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are only stable while the list order is
		// unchanged.
		return position;
	}

	private class ViewHolder {
		public TextView numGoalTv;
		public TextView nameTv;
		public TextView eventTv;
		public TextView dateTv;

		public RelativeLayout cnrankPnl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Final so the click listener can capture it; the listener is reinstalled on every bind,
		// so a recycled row always opens the item now at its position.
		final int pos = position;
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.oly_cnrank_item, null);

			holder.cnrankPnl = (RelativeLayout) convertView.findViewById(R.id.cnrankPnl);
			holder.numGoalTv = (TextView) convertView.findViewById(R.id.numGoalTv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			holder.eventTv = (TextView) convertView.findViewById(R.id.eventTv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);

			convertView.setTag(holder);

		} else {
			// A recycled row already holds its ViewHolder, which avoids repeating the findViewById
			// lookups.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.numGoalTv.setText(GetItemStr(pos, "num"));
		holder.nameTv.setText(GetItemStr(pos, "name"));
		holder.eventTv.setText(GetItemStr(pos, "event"));
		holder.dateTv.setText(GetItemStr(pos, "date"));

		holder.cnrankPnl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, OlyNewsContentActivity.class);
				// Looked up at click time, so the current contents of the list at that position
				// decide the "nid" sent.
				intent.putExtra("nid", GetItemStr(pos,"nid"));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Any exception is caught, logged and turned into an empty string. This covers an index out of
	 * range and a missing key, whose null value fails on toString. For example, a row without
	 * "date" shows a blank date.
	 */
	private String GetItemStr(int pos, String key) {
		String tmps = "";
		try {
			tmps = dlist.get(pos).get(key).toString();
		} catch (Exception ee) {
			Log.e("iws", "OlyCnrankAdapter获取出错" + ee + "|" + pos + "|" + key);
		}
		return tmps;
	}

}
