package com.evrotia.app.sports.broadcast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 直播间菜单对话框的网格（menu_dialog 的根视图）：高度按全部格子测量，
 * 菜单项不在对话框里滚动。
 */
public class MenuGridView extends GridView {

	public MenuGridView(Context context) {
		super(context);
	}

	public MenuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
