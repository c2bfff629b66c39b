package org.veltarel.order.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.evrotia.app.sports.R;

import java.util.ArrayList;

/**
 * A horizontal pager over an Adapter: one item fills the whole view, a sideways drag or fling moves
 * to the neighbouring item, and a tap reports an item click. Only the current item and up to
 * "sidebuffer" items on each side exist as child views; item p sits at x = p * width, so the
 * scroll position alone says which item shows.
 */
public class ViewFlow extends AdapterView<Adapter> {
	private static final int SNAP_VELOCITY = 500;
	private static final int INVALID_SCREEN = -1;

	private Adapter mAdapter;
	private int mSideBuffer = 2;
	private int mCurrentIndex = 0;
	private int mNextIndex = INVALID_SCREEN;
	/** child views by adapter position */
	private SparseArray<View> mLoadedViews = new SparseArray<View>();
	private ArrayList<View> mRecycled = new ArrayList<View>();

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private float mLastMotionX;
	private float mDownX;
	private boolean mDragging = false;

	private ViewSwitchListener mViewSwitchListener;

	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	/**
	 * Told the zero-based position of the item that has come to rest on the screen.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = Math.max(1, a.getInt(R.styleable.ViewFlow_sidebuffer, 2));
		a.recycle();
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		mViewSwitchListener = l;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		mCurrentIndex = 0;
		mNextIndex = INVALID_SCREEN;
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		mLoadedViews.clear();
		mRecycled.clear();
		fillViews();
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return mLoadedViews.get(mCurrentIndex);
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentIndex;
	}

	@Override
	public int getFirstVisiblePosition() {
		return mCurrentIndex;
	}

	/**
	 * Jumps to the item without scrolling and tells the switch listener.
	 */
	@Override
	public void setSelection(int position) {
		if (getItemCount() == 0)
			return;
		mScroller.forceFinished(true);
		mNextIndex = INVALID_SCREEN;
		mCurrentIndex = Math.max(0, Math.min(position, getItemCount() - 1));
		fillViews();
		scrollTo(mCurrentIndex * getWidth(), 0);
		requestLayout();
		notifySwitched();
	}

	private int getItemCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * The data changed: rebuild every child view, keeping the current item if it still exists.
	 */
	private void resetViews() {
		mScroller.forceFinished(true);
		mNextIndex = INVALID_SCREEN;
		for (int i = 0; i < mLoadedViews.size(); i++) {
			mRecycled.add(mLoadedViews.valueAt(i));
		}
		removeAllViewsInLayout();
		mLoadedViews.clear();
		mCurrentIndex = Math.max(0, Math.min(mCurrentIndex, getItemCount() - 1));
		fillViews();
		scrollTo(mCurrentIndex * getWidth(), 0);
		requestLayout();
		invalidate();
	}

	/**
	 * Makes the child views match the window [current - sidebuffer, current + sidebuffer]: views
	 * that left it are recycled, missing ones are asked of the adapter.
	 */
	private void fillViews() {
		int count = getItemCount();
		int first = Math.max(0, mCurrentIndex - mSideBuffer);
		int last = Math.min(count - 1, mCurrentIndex + mSideBuffer);
		for (int i = mLoadedViews.size() - 1; i >= 0; i--) {
			int pos = mLoadedViews.keyAt(i);
			if (pos < first || pos > last) {
				View child = mLoadedViews.valueAt(i);
				removeViewInLayout(child);
				mLoadedViews.removeAt(i);
				mRecycled.add(child);
			}
		}
		for (int pos = first; pos <= last; pos++) {
			if (mLoadedViews.get(pos) == null) {
				View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
				View child = mAdapter.getView(pos, convertView, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
				mLoadedViews.put(pos, child);
			}
		}
		mRecycled.clear();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		for (int i = 0; i < mLoadedViews.size(); i++) {
			int pos = mLoadedViews.keyAt(i);
			mLoadedViews.valueAt(i).layout(pos * width, 0, (pos + 1) * width, height);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mScroller.forceFinished(true);
		finishSwitch();
		scrollTo(mCurrentIndex * w, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			// 正在滚动时按下，由本控件接管
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	private void startDrag(float x) {
		mDragging = true;
		mLastMotionX = x;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getItemCount() == 0)
			return false;
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDragging = !mScroller.isFinished();
			mScroller.abortAnimation();
			mDownX = mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				startDrag(x);
			}
			if (mDragging) {
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				int maxX = (getItemCount() - 1) * getWidth();
				int newX = Math.max(0, Math.min(getScrollX() + deltaX, maxX));
				scrollTo(newX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging && getWidth() > 0) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY) {
					// 向右快速滑动，上一张
					snapToScreen(mCurrentIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY) {
					// 向左快速滑动，下一张
					snapToScreen(mCurrentIndex + 1);
				} else {
					snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
				}
			} else if (!mDragging) {
				// 轻点
				performItemClick(getSelectedView(), mCurrentIndex, mAdapter.getItemId(mCurrentIndex));
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				snapToScreen(mCurrentIndex);
			}
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Scrolls to the item; computeScroll makes it current when the scroll ends.
	 */
	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getItemCount() - 1));
		mNextIndex = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else {
			finishSwitch();
		}
	}

	/**
	 * Makes the item a finished scroll was heading for the current one.
	 */
	private void finishSwitch() {
		if (mNextIndex == INVALID_SCREEN)
			return;
		int previous = mCurrentIndex;
		mCurrentIndex = mNextIndex;
		mNextIndex = INVALID_SCREEN;
		if (previous != mCurrentIndex) {
			fillViews();
			requestLayout();
			notifySwitched();
		}
	}

	private void notifySwitched() {
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(getSelectedView(), mCurrentIndex);
		}
	}
}
