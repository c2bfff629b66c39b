package com.evrotia.app.sports.broadcast.view;

import java.util.ArrayList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 联动的纵向滚动视图：自己上下滚动时，把同样的位置交给配对的视图，
 * 用于球员数据表固定的姓名列和数据列同步滚动。
 */
public class SyncScrollView extends ScrollView {

	private ArrayList<SyncScrollView> partners = new ArrayList<SyncScrollView>();

	public SyncScrollView(Context context) {
		super(context);
	}

	public SyncScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollView(SyncScrollView view) {
		if (!partners.contains(view)) {
			partners.add(view);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (SyncScrollView partner : partners) {
			if (partner.getScrollY() != t) {
				partner.scrollTo(partner.getScrollX(), t);
			}
		}
	}
}
