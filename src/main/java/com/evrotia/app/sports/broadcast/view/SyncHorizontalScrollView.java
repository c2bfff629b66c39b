package com.evrotia.app.sports.broadcast.view;

import java.util.ArrayList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 联动的横向滚动视图：自己横向滚动时，把同样的位置交给配对的视图，
 * 用于球员数据表的标题行和数据区同步滚动。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	// 每次 setScrollView 增加一个配对视图，标题行可以同时带动主队和客队的数据区
	private ArrayList<SyncHorizontalScrollView> partners = new ArrayList<SyncHorizontalScrollView>();

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollView(SyncHorizontalScrollView view) {
		if (!partners.contains(view)) {
			partners.add(view);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 位置相同的视图不再回调 onScrollChanged，所以互相配对不会无限循环
		for (SyncHorizontalScrollView partner : partners) {
			if (partner.getScrollX() != l) {
				partner.scrollTo(l, partner.getScrollY());
			}
		}
	}
}
