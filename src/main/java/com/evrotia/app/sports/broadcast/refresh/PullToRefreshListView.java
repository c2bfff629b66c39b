package com.evrotia.app.sports.broadcast.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的列表：PullToRefreshBase 包裹一个 ListView。
 * setEmptyView 只切换空视图的显示，空视图须已在布局中。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView lv = new InternalListView(context);
		lv.setId(android.R.id.list);
		return lv;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setEmptyView(View emptyView) {
		((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(emptyView);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		Adapter adapter = lv.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (lv.getFirstVisiblePosition() == 0) {
			View first = lv.getChildAt(0);
			return first != null && first.getTop() >= lv.getPaddingTop();
		}
		return false;
	}

	/**
	 * 内部列表：对它调用 setEmptyView 也走外层的 setEmptyView
	 */
	private class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context) {
			super(context);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
