package com.evrotia.app.sports.broadcast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.evrotia.app.sports.R;

/**
 * 带下拉刷新头部和“查看更多”底部的列表。
 * 在列表顶端下拉超过头部高度后松手触发 onRefresh；在列表底端上拉超过一定距离松手，
 * 或点击底部，触发 onLoadMore。数据回来后由调用者 stopRefresh / stopLoadMore 复位。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	private static final int ROTATE_DURATION = 180;
	// 手指移动距离与头部、底部拉出距离之比
	private static final float OFFSET_RATIO = 1.8f;
	// 底部上拉超过 50dp 松手才加载更多
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListener;
	private Scroller mScroller;
	private int mScrollBack;
	private float mLastY = -1;

	// 头部
	private HeaderBox mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	private float mArrowDegrees = 0;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private int mPullLoadDelta;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = new HeaderBox(context);
		mHeaderContent = inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
		mHeaderArrow = (ImageView) mHeaderContent.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderContent.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_time);
		// 头部内容固定为自身高度，外层只露出拉出的部分
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		if (lp.height > 0) {
			mHeaderViewHeight = lp.height;
		} else {
			mHeaderContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderViewHeight = mHeaderContent.getMeasuredHeight();
			lp.height = mHeaderViewHeight;
		}
		mHeaderView.addView(mHeaderContent, lp);
		mHeaderProgress.setVisibility(View.INVISIBLE);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterContent.setVisibility(View.GONE);
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/**
	 * 打开或关闭下拉刷新，关闭时头部内容不显示
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 打开或关闭加载更多，关闭时隐藏底部
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多结束，底部恢复“查看更多”
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 头部显示的上次更新时间，文字由调用者给出
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		switch (state) {
		case STATE_NORMAL:
			mHeaderArrow.setVisibility(View.VISIBLE);
			turnArrow(0);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			mHeaderArrow.setVisibility(View.VISIBLE);
			turnArrow(180);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_LOADING:
			// 带 fillAfter 动画的视图要先清掉动画才能隐藏
			mHeaderArrow.clearAnimation();
			mArrowDegrees = 0;
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		mHeaderState = state;
	}

	/**
	 * 箭头转到 degrees 度（0 朝下，180 朝上）
	 */
	private void turnArrow(float degrees) {
		if (degrees == mArrowDegrees) {
			return;
		}
		RotateAnimation anim = new RotateAnimation(mArrowDegrees, degrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(ROTATE_DURATION);
		anim.setFillAfter(true);
		mHeaderArrow.startAnimation(anim);
		mArrowDegrees = degrees;
	}

	private void setFooterState(int state) {
		switch (state) {
		case STATE_NORMAL:
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			break;
		case STATE_READY:
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_ready);
			break;
		case STATE_LOADING:
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.visibleHeight);
		if (!mPullRefreshing) {
			setHeaderState(mHeaderView.visibleHeight > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// 拉头部时列表停在顶端
		setSelection(0);
	}

	/**
	 * 松手后头部收回：刷新中收到头部高度，否则收起
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.visibleHeight;
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private int getFooterPull() {
		return mFooterView.getPaddingBottom();
	}

	private void setFooterPull(int pull) {
		mFooterView.setPadding(mFooterView.getPaddingLeft(), mFooterView.getPaddingTop(),
				mFooterView.getPaddingRight(), Math.max(0, pull));
	}

	private void updateFooterHeight(float delta) {
		int pull = getFooterPull() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(pull > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
		}
		setFooterPull(pull);
	}

	private void resetFooterHeight() {
		int pull = getFooterPull();
		if (pull > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, pull, 0, -pull, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.visibleHeight > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterPull() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		default:
			// 松手或取消
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.visibleHeight > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && getFooterPull() > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterPull(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * 头部的外层：高度就是拉出的高度，内容贴底显示
	 */
	private static class HeaderBox extends LinearLayout {
		int visibleHeight = 0;

		HeaderBox(Context context) {
			super(context);
			setGravity(Gravity.BOTTOM);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}

		void setVisibleHeight(int height) {
			visibleHeight = Math.max(0, height);
			requestLayout();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(visibleHeight, MeasureSpec.EXACTLY));
		}
	}
}
