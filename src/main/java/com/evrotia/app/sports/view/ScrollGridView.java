package com.evrotia.app.sports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ScrollView;

/**
 * GridView placed inside a ScrollView: it measures itself tall enough for all its rows, so the
 * ScrollView does the scrolling, and it hands vertical drags back to that ScrollView.
 */
public class ScrollGridView extends GridView {
	private ScrollView sv;

	public ScrollGridView(Context context) {
		super(context);
	}

	public ScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void SetSv(ScrollView sv) {
		this.sv = sv;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 展开全部行
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		// The grid has nothing to scroll; undo its request so the ScrollView may take the drag.
		if (sv != null) {
			sv.requestDisallowInterceptTouchEvent(false);
		}
		return handled;
	}
}
