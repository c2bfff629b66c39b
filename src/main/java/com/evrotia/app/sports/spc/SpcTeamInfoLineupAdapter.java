/*
 * Adapter for the lineup list. It keeps the caller's list of row maps by reference and shows each
 * map's "pn", "name" and "ps" values in one recycled row, alternating the background color by
 * position.
 */
package com.evrotia.app.sports.spc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 球队资料-球队阵容 自定义适配器
 */
public class SpcTeamInfoLineupAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> dlist;
	/**
	 * Held per instance, so it lives only as long as this adapter. It is only used
	 * to get the inflater.
	 */
	private Context context;
	private LayoutInflater mInflater;

	public SpcTeamInfoLineupAdapter(Context mcontext,
			ArrayList<HashMap<String, Object>> list) {
		context = mcontext;
		mInflater = LayoutInflater.from(context);
		dlist = list;
	}

	/**
	 * The count covers data rows only; the heading row the activity adds is not part of this
	 * adapter.
	 */
	public int getCount() {
		return dlist.size();
	}

	public Object getItem(int position) {
		return dlist.get(position);
	}

	/**
	 * The row position doubles as its id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when none is recycled. Its three text views are cached in a
		// ViewHolder stored as the tag, so reused rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.spcteam_lineup_item, null);
			holder.Lineup_PlayerNum = (TextView) convertView
					.findViewById(R.id.Lineup_PlayerNum);
			holder.Lineup_PlayerName = (TextView) convertView
					.findViewById(R.id.Lineup_PlayerName);
			holder.Lineup_Position = (TextView) convertView
					.findViewById(R.id.Lineup_Position);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RelativeLayout Lineup_Item = (RelativeLayout) convertView
				.findViewById(R.id.Lineup_Item);
		// Even positions get listitem1 and odd ones get listitem2, so rows 0 and 2 match and row 1
		// differs. The row container is looked up on every call because the holder doesn't cache
		// it.
		if (position % 2 == 0) {
			Lineup_Item.setBackgroundResource(R.color.listitem1);
		} else {
			Lineup_Item.setBackgroundResource(R.color.listitem2);
		}

		// Each row map must hold pn, name and ps, since toString is called on the value directly
		// and a missing key throws.
		holder.Lineup_PlayerNum.setText(dlist.get(position).get("pn")
				.toString());
		holder.Lineup_PlayerName.setText(dlist.get(position).get("name")
				.toString());
		holder.Lineup_Position.setText(dlist.get(position).get("ps").toString());

		return convertView;
	}

	private class ViewHolder {
		public TextView Lineup_PlayerNum;
		public TextView Lineup_PlayerName;
		public TextView Lineup_Position;
	}
}
