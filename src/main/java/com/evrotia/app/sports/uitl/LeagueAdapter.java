/*
 * Shows a list of IconGame leagues, one addleague_item row per entry. Each row shows the name t
 * and a background that marks whether the league is selected: leagueselect when s is "1",
 * otherwise leagueadd. Row views are cached in a ViewHolder kept in the row's tag. A failure while
 * binding is logged and the row is returned anyway.
 */
package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.bean.IconGame;

import java.util.ArrayList;

public class LeagueAdapter extends BaseAdapter {

	private static final String TAG = "LeagueAdapter";

	private ArrayList<IconGame> dlist;

	/**
	 * The context argument is not kept; rows are inflated with the parent's context instead.
	 */
	public LeagueAdapter(Context content, ArrayList<IconGame> list) {

		dlist = list;

	}

	@Override
	public int getCount() {
		// The list is used without a null check, so callers must pass a non-null list.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(),
					R.layout.addleague_item, null);
			holder.leagueNameTv = (TextView) convertView
					.findViewById(R.id.leagueNameTv);
			holder.leagueIv = (ImageView) convertView
					.findViewById(R.id.leagueIv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {

			holder.leagueNameTv.setText(dlist.get(position).t);

			// A null s throws here. The row then keeps the name just set and the background from
			// its previous binding.
			if (dlist.get(position).s.equals("1")) {
				holder.leagueIv.setBackgroundResource(R.drawable.leagueselect);
			} else {
				holder.leagueIv.setBackgroundResource(R.drawable.leagueadd);
			}

		} catch (Exception e) {
			Log.e(TAG, TAG + " e:" + e);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView leagueNameTv;
		public ImageView leagueIv;
	}
}
