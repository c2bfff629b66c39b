package com.evrotia.app.sports.broadcast.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.MenuOption;

import java.util.ArrayList;

/**
 * 直播间菜单的适配器，每项显示图标和文字。
 */
public class MenuAdapter extends BaseAdapter {

	private ArrayList<MenuOption> menuOptions;

	public MenuAdapter(ArrayList<MenuOption> menuOptions) {
		this.menuOptions = menuOptions;
	}

	@Override
	public int getCount() {
		return menuOptions.size();
	}

	@Override
	public Object getItem(int position) {
		return menuOptions.get(position);
	}

	/**
	 * 返回该项的图标 id，菜单点击时按图标 id 区分是哪一项。
	 */
	@Override
	public long getItemId(int position) {
		return menuOptions.get(position).iconId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.menu_more_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
			holder.desc = (TextView) convertView.findViewById(R.id.menu_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MenuOption option = menuOptions.get(position);
		holder.icon.setImageResource(option.iconId);
		holder.desc.setText(option.stringId);
		return convertView;
	}

	private class ViewHolder {
		public ImageView icon;
		public TextView desc;
	}
}
