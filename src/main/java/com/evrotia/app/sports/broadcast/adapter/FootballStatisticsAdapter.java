/*
 * Shows a host-versus-guest statistics table with one football_statistics_item row per entry: host
 * value, statistic name and guest value. Rows are reused through a ViewHolder and striped on odd
 * positions.
 */
package com.evrotia.app.sports.broadcast.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.FootballStatistics;

import java.util.ArrayList;

public class FootballStatisticsAdapter extends BaseAdapter {
	private ArrayList<FootballStatistics> slist;
	public FootballStatisticsAdapter(ArrayList<FootballStatistics> slist){
		this.slist = slist;
	}
	
	@Override
	public int getCount() {
		return slist.size();
	}

	@Override
	public Object getItem(int position) {
		return slist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(parent.getContext(), R.layout.football_statistics_item, null);
			holder = new ViewHolder();
			holder.hostParams = (TextView) convertView.findViewById(R.id.football_host_statistics);
			holder.guestParams = (TextView) convertView.findViewById(R.id.football_guest_statistics);
			holder.statisticsName = (TextView) convertView.findViewById(R.id.football_statistics_name);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A value that is empty or only whitespace is shown as a dash; any other value is shown
		// untrimmed. hostParams and guestParams must be non-null, because trim is called on them.
		holder.hostParams.setText(slist.get(position).hostParams.trim().equals("")?"-":slist.get(position).hostParams);
		holder.guestParams.setText(slist.get(position).guestParams.trim().equals("")?"-":slist.get(position).guestParams);
		holder.statisticsName.setText(slist.get(position).statisticsName);
		// Odd rows get white at alpha 0x08. Even rows are set back to transparent so that a reused
		// odd row loses its stripe.
		if(position % 2 == 1){
			convertView.setBackgroundColor(0x08ffffff);
		}
		else{
			convertView.setBackgroundColor(0x00ffffff);
		}
		return convertView;
	}
	
	class ViewHolder{
		public TextView hostParams;
		public TextView guestParams;
		public TextView statisticsName;
	}

}
