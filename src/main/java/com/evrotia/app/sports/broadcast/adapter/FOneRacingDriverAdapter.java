/*
 * Binds a list of FOneDriver records to rows of f1_race_ranking_item, one row per driver. getView
 * reuses rows through a ViewHolder stored as the view tag and gives odd rows a faint background.
 */
package com.evrotia.app.sports.broadcast.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.FOneDriver;

import java.util.ArrayList;

public class FOneRacingDriverAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this list with the caller's own list, so the rows show that list
	 * and follow its changes once notifyDataSetChanged is called.
	 */
	private ArrayList<FOneDriver> drivers = new ArrayList<FOneDriver>();
	public FOneRacingDriverAdapter(ArrayList<FOneDriver> drivers) {
		this.drivers = drivers;
	}

	@Override
	public int getCount() {
		return drivers.size();
	}

	@Override
	public Object getItem(int position) {
		return drivers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.f1_race_ranking_item, null);
			holder = new ViewHolder();
			holder.ranking = (TextView) convertView.findViewById(R.id.f1_race_ranking_position);
			holder.driver = (TextView) convertView.findViewById(R.id.f1_race_driver);
			holder.time = (TextView) convertView.findViewById(R.id.f1_race_time);
			holder.pt = (TextView) convertView.findViewById(R.id.f1_race_pt);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		FOneDriver driver = drivers.get(position);
		// The int ranking is turned into a String first, because setText given an int treats it as
		// a string resource id.
		holder.ranking.setText(Integer.toString(driver.ranking));
		holder.driver.setText(driver.name);
		holder.time.setText(driver.time);
		holder.pt.setText(driver.pt + "停");
		// Odd positions get white at alpha 0x08, which is nearly transparent. Even positions are
		// set back to fully transparent so that a reused odd row loses its stripe.
		if(position % 2 == 1){
			convertView.setBackgroundColor(0x08ffffff);
		}
		else{
			convertView.setBackgroundColor(0x00ffffff);
		}
		return convertView;
	}
	
	class ViewHolder{
		public TextView ranking;
		public TextView driver;
		public TextView time;
		public TextView pt;
	}

}
