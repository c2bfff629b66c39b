package com.evrotia.app.sports.broadcast.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 直播间的选项页：不能用手指滑动翻页，只由选项卡调用 setCurrentItem 切换，
 * 这样页面里的横向列表和表格可以自己响应滑动。
 */
public class DisableSwipeViewPager extends ViewPager {

	public DisableSwipeViewPager(Context context) {
		super(context);
	}

	public DisableSwipeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 不拦截，触摸事件全部交给当前页面
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 不处理拖动，页面不随手指滑动
		return false;
	}
}
