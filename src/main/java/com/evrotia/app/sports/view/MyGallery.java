package com.evrotia.app.sports.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 幻灯片Gallery: every fling moves exactly one slide (left or right by the sign of velocityX), so
 * the slide timer can advance it with onFling(null, null, -1000, 0). Inside the main ViewPager it
 * keeps the pager from taking its horizontal drags.
 */
public class MyGallery extends Gallery {
	private ViewPager mPager;

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setmPager(ViewPager mPager) {
		this.mPager = mPager;
	}

	/**
	 * The events may be null; only the direction of velocityX is used. The slide is selected even
	 * when it is not laid out yet (a slide as wide as the gallery leaves no neighbour on screen).
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int next = getSelectedItemPosition() + (velocityX > 0 ? -1 : 1);
		if (next >= 0 && next < getCount())
			setSelection(next, true);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mPager != null) {
			mPager.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
