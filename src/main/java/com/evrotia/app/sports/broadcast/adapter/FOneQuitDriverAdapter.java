package com.evrotia.app.sports.broadcast.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.QuitedDriverPair;

import java.util.ArrayList;

/**
 * F1 退赛车手列表的适配器，每行左右各一名车手；持有调用者的列表，刷新后 notifyDataSetChanged 即可。
 */
public class FOneQuitDriverAdapter extends BaseAdapter {

	private ArrayList<QuitedDriverPair> pairs;

	public FOneQuitDriverAdapter(ArrayList<QuitedDriverPair> pairs) {
		this.pairs = pairs;
	}

	@Override
	public int getCount() {
		return pairs.size();
	}

	@Override
	public Object getItem(int position) {
		return pairs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.f1_quited_driver_item, null);
			holder = new ViewHolder();
			holder.leftDriver = (TextView) convertView.findViewById(R.id.f1_quited_left_driver);
			holder.rightDriver = (TextView) convertView.findViewById(R.id.f1_quited_right_driver);
			holder.centerLine = convertView.findViewById(R.id.f1_quited_driver_center_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuitedDriverPair pair = pairs.get(position);
		holder.leftDriver.setText(pair.leftDriver);
		holder.rightDriver.setText(pair.rightDriver);
		// 车手数为奇数时最后一行只有左边一名，不显示中间分隔线
		holder.centerLine.setVisibility(pair.rightDriver.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private class ViewHolder {
		public TextView leftDriver;
		public TextView rightDriver;
		public View centerLine;
	}
}
