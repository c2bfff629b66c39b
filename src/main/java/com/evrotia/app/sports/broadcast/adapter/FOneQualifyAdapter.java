/*
 * Shows qualifying results as rows with a marker image, ranking, driver name, lap time and a count
 * followed by "停". The marker depends on the row position and the session given to the
 * constructor. Rows reuse views through a ViewHolder in the tag and alternate a faint white tint
 * on odd rows.
 */
package com.evrotia.app.sports.broadcast.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.FOneDriver;

import java.util.ArrayList;

public class FOneQualifyAdapter extends BaseAdapter{

	/**
	 * The empty default is replaced by the constructor argument; passing null makes getCount
	 * throw.
	 */
	private ArrayList<FOneDriver> drivers = new ArrayList<FOneDriver>();
	/**
	 * Selects the marker rule below; only 4, 5 and 6 are handled.
	 */
	private int session;
	class ViewHolder {
		public ImageView tag;
		public TextView position;
		public TextView driver;
		public TextView time;
		public TextView pt;
	}
	
	public FOneQualifyAdapter(ArrayList<FOneDriver> drivers, int session) {
		this.drivers = drivers;
		this.session = session;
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
		if(convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.f1_qualifying_session_item, null);
			holder = new ViewHolder();
			holder.tag = (ImageView) convertView.findViewById(R.id.f1_qualify_tag);
			holder.position = (TextView) convertView.findViewById(R.id.f1_qualify_position);
			holder.driver = (TextView) convertView.findViewById(R.id.f1_qualify_driver_name);
			holder.time = (TextView) convertView.findViewById(R.id.f1_qualify_time);
			holder.pt = (TextView) convertView.findViewById(R.id.f1_qualify_laps);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		FOneDriver driver = drivers.get(position);
		
		//显示方块
		if(position < 10){
			holder.tag.setImageResource(R.drawable.indicator_red_big);
		}else{
			switch (session) {
			case 4:
				// Resource id 0 clears the image.
				holder.tag.setImageResource(0);
				break;
			case 5:
				if(position > 15){
					holder.tag.setImageResource(R.drawable.indicator_green_big);
				}else{
					holder.tag.setImageResource(0);
				}
				break;
			case 6:
				if(position > 9){
					holder.tag.setImageResource(R.drawable.indicator_green_big);
				}else{
					holder.tag.setImageResource(0);
				}
				break;
			}
		}
		
		holder.position.setText(Integer.toString(driver.ranking));
		holder.driver.setText(driver.name);
		// A blank time shows as "-"; time must not be null.
		holder.time.setText(driver.time.trim().length() == 0 ? "-" : driver.time);
		// E.g. a pt of 2 shows as "2停".
		holder.pt.setText(driver.pt + "停");
		
		// Both branches set a color so a recycled view never keeps the previous row's stripe.
		if ((position % 2) == 1){
			convertView.setBackgroundColor(0x08ffffff);
		}else{
			convertView.setBackgroundColor(0x00ffffff);
		}
		
		return convertView;
	}

}
