/*
 * Supplies a list with rows of one statistic name plus the host and guest values, reusing row
 * views through a ViewHolder kept in each view's tag. Odd rows get a faint white tint and even
 * rows none, which gives alternating stripes.
 */
package com.evrotia.app.sports.broadcast.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.BasketballTeamDataItem;

import java.util.ArrayList;

public class BasketballTeamDataAdapter extends BaseAdapter{

	private ArrayList<BasketballTeamDataItem> teamDataList;
	
	public BasketballTeamDataAdapter(ArrayList<BasketballTeamDataItem> teamDataList) {
		this.teamDataList = teamDataList;
	}
	
	@Override
	public int getCount() {
		// getCount and getItem accept a null list. getView indexes the list directly, but a
		// ListView calls it only for positions below the count, so a null list never reaches it.
		return teamDataList != null ? teamDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return teamDataList != null ? teamDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up child views only for a new row; a recycled row takes its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(),R.layout.basketball_team_data_item, null);
			holder.convarianceItem = (TextView) convertView.findViewById(R.id.basketball_team_covariance_item);
			holder.hostData = (TextView) convertView.findViewById(R.id.basketball_host_team_data);
			holder.guestData = (TextView) convertView.findViewById(R.id.basketball_guest_team_data);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BasketballTeamDataItem teamData = teamDataList.get(position);
		
		// Any exception while filling the three texts is caught and ignored, so that row keeps
		// whatever text its views held.
		try {
			holder.convarianceItem.setText(teamData.dataName);
			holder.hostData.setText(teamData.hostData);
			holder.guestData.setText(teamData.guestData);
		} catch (Exception e) {
		}
		
		// 0x08ffffff is white at alpha 8 of 255. Both branches set a color because a recycled view
		// keeps the previous row's background.
		if ((position%2)==1){
			convertView.setBackgroundColor(0x08ffffff);
		} else {
			convertView.setBackgroundColor(0x00ffffff);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		public TextView convarianceItem;
		public TextView hostData;
		public TextView guestData;
	}

}
