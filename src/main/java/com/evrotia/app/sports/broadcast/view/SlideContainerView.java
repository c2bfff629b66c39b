package com.evrotia.app.sports.broadcast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向排开的几个面板（献花页：左边主持人列表，右边献花主界面），一次显示一块，
 * 调用 smoothScrollTo 在面板之间滑动。面板大小在第一次布局后由 SizeCallback 给出。
 */
public class SlideContainerView extends HorizontalScrollView {

	/**
	 * 第一次布局完成后先回调 onGlobalLayout，再对每个面板调用 getViewSize，
	 * 把宽高写进 dims[0]、dims[1]（w、h 是本视图的宽高）。
	 */
	public interface SizeCallback {
		public void onGlobalLayout();

		public void getViewSize(int idx, int w, int h, int[] dims);
	}

	public SlideContainerView(Context context) {
		super(context);
	}

	public SlideContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 把 children 依次横向加入，布局完成后按 sizeCallback 设定大小，并滚动到第 scrollToViewIdx 块。
	 */
	public void initViews(View[] children, int scrollToViewIdx, SizeCallback sizeCallback) {
		ViewGroup parent;
		if (getChildCount() > 0) {
			parent = (ViewGroup) getChildAt(0);
		} else {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			addView(row);
			parent = row;
		}
		setHorizontalScrollBarEnabled(false);
		// 大小确定之前先不显示，避免闪一下未调整的布局
		for (View child : children) {
			child.setVisibility(View.INVISIBLE);
			parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(
				new SizeListener(children, scrollToViewIdx, sizeCallback));
	}

	private class SizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private View[] children;
		private int scrollToViewIdx;
		private SizeCallback sizeCallback;

		SizeListener(View[] children, int scrollToViewIdx, SizeCallback sizeCallback) {
			this.children = children;
			this.scrollToViewIdx = scrollToViewIdx;
			this.sizeCallback = sizeCallback;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			getViewTreeObserver().removeGlobalOnLayoutListener(this);
			sizeCallback.onGlobalLayout();

			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			int[] dims = new int[2];
			int scrollX = 0;
			for (int i = 0; i < children.length; i++) {
				sizeCallback.getViewSize(i, w, h, dims);
				ViewGroup.LayoutParams lp = children[i].getLayoutParams();
				lp.width = dims[0];
				lp.height = dims[1];
				children[i].setLayoutParams(lp);
				children[i].setVisibility(View.VISIBLE);
				if (i < scrollToViewIdx) {
					scrollX += dims[0];
				}
			}
			final int x = scrollX;
			// 新的大小布局之后再滚动
			post(new Runnable() {
				@Override
				public void run() {
					scrollTo(x, 0);
				}
			});
		}
	}
}
