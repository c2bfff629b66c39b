package com.evrotia.app.sports.broadcast.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.Emoji;

import java.util.ArrayList;

/**
 * 一页表情的适配器，每格显示一个表情图片；最后一格是删除键，由调用者按位置处理点击。
 */
public class EmojiAdapter extends BaseAdapter {

	private ArrayList<Emoji> emojis;

	public EmojiAdapter(ArrayList<Emoji> emojis) {
		this.emojis = emojis;
	}

	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView emoji;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.emoji_item, null);
			emoji = (ImageView) convertView.findViewById(R.id.emoji);
			convertView.setTag(emoji);
		} else {
			emoji = (ImageView) convertView.getTag();
		}
		emoji.setImageResource(emojis.get(position).emojiId);
		return convertView;
	}
}
