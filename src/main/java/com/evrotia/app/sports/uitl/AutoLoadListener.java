package com.evrotia.app.sports.uitl;

import android.widget.AbsListView;

/**
 * 自动加载: a scroll listener for a list or grid that calls its callback once the scrolling stops
 * with the last item in view, so the caller can fetch the next page.
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

	private AutoLoadCallBack mCallback;

	public AutoLoadListener(AutoLoadCallBack callback) {
		this.mCallback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动且最后一项可见时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			if (mCallback != null)
				mCallback.execute("");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Called when the end of the list is reached; the argument is unused by the list itself.
	 */
	public interface AutoLoadCallBack {
		void execute(String url);
	}
}
