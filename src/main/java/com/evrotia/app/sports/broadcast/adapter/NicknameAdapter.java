package com.evrotia.app.sports.broadcast.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.Nickname;

import java.util.ArrayList;

/**
 * 历史昵称列表的适配器，直接使用传入的列表。
 */
public class NicknameAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Nickname> nicknames;

	public NicknameAdapter(Context context, ArrayList<Nickname> nicknames) {
		this.context = context;
		this.nicknames = nicknames;
	}

	@Override
	public int getCount() {
		return nicknames.size();
	}

	@Override
	public Object getItem(int position) {
		return nicknames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return nicknames.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.nickname_item, null);
			name = (TextView) convertView.findViewById(R.id.nickname);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(nicknames.get(position).nickname);
		return convertView;
	}
}
