package com.evrotia.app.sports.broadcast.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * 表情选择框的分页适配器，每页是一个表情 GridView；与直播间各 tab 页的适配器相同。
 */
public class EmojiPageAdapter extends BroadcastPagerAdapter {

	public EmojiPageAdapter(ArrayList<View> emojiPages) {
		super(emojiPages);
	}
}
