package com.evrotia.app.sports.broadcast.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 表情选择框的分页适配器，每页是一个表情 GridView。
 */
public class EmojiPageAdapter extends PagerAdapter {

	private ArrayList<View> emojiPages;

	public EmojiPageAdapter(ArrayList<View> emojiPages) {
		this.emojiPages = emojiPages;
	}

	@Override
	public int getCount() {
		return emojiPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = emojiPages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
