/*
 * Adapter for a group standings table. Rows come as maps in order, four teams per group. Each
 * recycled row shows the team's logo resource and name plus the totals under tot, win, draw, lose,
 * goal, lost and points. A group heading appears above the first row of every four, and row
 * backgrounds alternate by position.
 */
package com.evrotia.app.sports.spc;

import android.content.Context;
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

/**
 * 积分 自定义适配器
 */
public class SpcTeamRankAdapter extends BaseAdapter {
	/**
	 * Kept by reference; row i of the table is element i of this list.
	 */
	private ArrayList<HashMap<String, Object>> dlist;

	/**
	 * Held per adapter. It is only used to get the inflater.
	 */
	private Context context;
	private LayoutInflater mInflater;

	public SpcTeamRankAdapter(Context mcontext,
			ArrayList<HashMap<String, Object>> list) {
		context = mcontext;
		mInflater = LayoutInflater.from(context);
		dlist = list;
	}

	public int getCount() {
		return dlist.size();
	}

	/**
	 * Returns null, and getItemId returns 0, for every row, so row data can't be read back through
	 * the list on a click.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The eleven child views are found once per inflated row and cached in the ViewHolder
		// stored as the tag; recycled rows reuse them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.spcrank_team_item, null);
			holder.SpcrankTeamTag = (RelativeLayout) convertView
					.findViewById(R.id.SpcrankTeamTag);
			holder.SpcrankGroup = (TextView) convertView
					.findViewById(R.id.SpcrankGroup);
			holder.SpcrankTeamLogo = (ImageView) convertView
					.findViewById(R.id.SpcrankTeamLogo);
			holder.SpcrankTeamName = (TextView) convertView
					.findViewById(R.id.SpcrankTeamName);
			holder.SpcrankTeamTot = (TextView) convertView
					.findViewById(R.id.SpcrankTeamTot);
			holder.SpcrankTeamWin = (TextView) convertView
					.findViewById(R.id.SpcrankTeamWin);
			holder.SpcrankTeamDraw = (TextView) convertView
					.findViewById(R.id.SpcrankTeamDraw);
			holder.SpcrankTeamLose = (TextView) convertView
					.findViewById(R.id.SpcrankTeamLose);
			holder.SpcrankTeamGoal = (TextView) convertView
					.findViewById(R.id.SpcrankTeamGoal);
			holder.SpcrankTeamLost = (TextView) convertView
					.findViewById(R.id.SpcrankTeamLost);
			holder.SpcrankTeamPoints = (TextView) convertView
					.findViewById(R.id.SpcrankTeamPoints);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions 0, 4, 8 and 12 show the heading, labeled A to D, so sixteen rows make four
		// groups. The other rows hide the heading explicitly, because a recycled row may still be
		// showing one.
		if (position % 4 == 0) {
			holder.SpcrankTeamTag.setVisibility(View.VISIBLE);
			if (position == 0) {
				holder.SpcrankGroup.setText("A组");
			} else if (position == 4) {
				holder.SpcrankGroup.setText("B组");
			} else if (position == 8) {
				holder.SpcrankGroup.setText("C组");
			} else if (position == 12) {
				holder.SpcrankGroup.setText("D组");
			}
		} else {
			holder.SpcrankTeamTag.setVisibility(View.GONE);
		}

		RelativeLayout SpcrankTeam_Item = (RelativeLayout) convertView
				.findViewById(R.id.SpcrankTeamMain);
		// The background alternates on parity regardless of the heading: row 4, group B's first,
		// is even and gets listitem1.
		if (position % 2 == 0) {
			SpcrankTeam_Item.setBackgroundResource(R.color.listitem1);
		} else {
			SpcrankTeam_Item.setBackgroundResource(R.color.listitem2);
		}

		// teamlogo holds a drawable resource id whose string form is parsed back to an int. An
		// Integer value prints as its digits and parses to the same id, while a non-numeric value
		// throws NumberFormatException.
		holder.SpcrankTeamLogo.setImageResource(Integer.parseInt(dlist
				.get(position).get("teamlogo").toString()));
		holder.SpcrankTeamName.setText(dlist.get(position).get("teamname")
				.toString());
		// Each stat key must be present in the row map, since toString is called on the value
		// directly.
		holder.SpcrankTeamTot
				.setText(dlist.get(position).get("tot").toString());
		holder.SpcrankTeamWin
				.setText(dlist.get(position).get("win").toString());
		holder.SpcrankTeamDraw.setText(dlist.get(position).get("draw")
				.toString());
		holder.SpcrankTeamLose.setText(dlist.get(position).get("lose")
				.toString());
		holder.SpcrankTeamGoal.setText(dlist.get(position).get("goal")
				.toString());
		holder.SpcrankTeamLost.setText(dlist.get(position).get("lost")
				.toString());
		holder.SpcrankTeamPoints.setText(dlist.get(position).get("points")
				.toString());

		return convertView;
	}

	private class ViewHolder {
		public RelativeLayout SpcrankTeamTag;
		public TextView SpcrankGroup;
		public ImageView SpcrankTeamLogo;
		public TextView SpcrankTeamName;
		public TextView SpcrankTeamTot;
		public TextView SpcrankTeamWin;
		public TextView SpcrankTeamDraw;
		public TextView SpcrankTeamLose;
		public TextView SpcrankTeamGoal;
		public TextView SpcrankTeamLost;
		public TextView SpcrankTeamPoints;
	}
}
