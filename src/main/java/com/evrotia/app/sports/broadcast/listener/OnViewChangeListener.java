package com.evrotia.app.sports.broadcast.listener;

import android.support.v4.view.ViewPager;

import com.evrotia.app.sports.broadcast.ui.BaseLiveFragment;
import com.evrotia.app.sports.broadcast.ui.NewBaseLiveFragment;

/**
 * 直播页面切换时选中对应的 tab。新旧两种直播 fragment 没有共同的父类，所以各有一个构造方法，只有其中一个不为 null。
 */
public class OnViewChangeListener implements ViewPager.OnPageChangeListener {

	private BaseLiveFragment fragment;
	private NewBaseLiveFragment newFragment;

	public OnViewChangeListener(BaseLiveFragment fragment) {
		this.fragment = fragment;
	}

	public OnViewChangeListener(NewBaseLiveFragment fragment) {
		this.newFragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		if (fragment != null) {
			fragment.makeItChecked(position);
		} else {
			newFragment.makeItChecked(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
