package com.evrotia.app.sports.broadcast.refresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;

/**
 * 可下拉刷新的容器：竖向排列一个加载头部和可刷新的视图（由子类创建）。
 * 可刷新视图到顶时下拉，头部随之露出；拉过头部高度松手即进入刷新，
 * 调用 OnRefreshListener，数据回来后调用者用 onRefreshComplete 收起头部。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	// 手指移动距离与头部露出高度之比
	private static final float FRICTION = 2.0f;

	private State mState = State.RESET;
	private T mRefreshableView;
	private LoadingLayout mLoadingLayout;
	private OnRefreshListener<T> mOnRefreshListener;

	private int mTouchSlop;
	private float mInitialY;
	private boolean mIsBeingDragged = false;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XPullToRefresh);

		mRefreshableView = createRefreshableView(context);
		if (a.hasValue(R.styleable.XPullToRefresh_xptrRefreshableViewBackground)) {
			Drawable background = a.getDrawable(R.styleable.XPullToRefresh_xptrRefreshableViewBackground);
			if (background != null) {
				mRefreshableView.setBackgroundDrawable(background);
			}
		}

		mLoadingLayout = new LoadingLayout(context, a);
		a.recycle();

		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		addView(mLoadingLayout, loadingParams);
		addView(mRefreshableView, viewParams);
	}

	/**
	 * 子类创建被包裹的可刷新视图
	 */
	protected abstract T createRefreshableView(Context context);

	/**
	 * 可刷新视图已在顶端，可以开始下拉
	 */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 刷新结束：收起头部，记下更新时间
	 */
	public void onRefreshComplete() {
		if (mState == State.REFRESHING) {
			mLoadingLayout.setLastUpdatedLabel(getContext().getString(R.string.xlistview_header_last_time)
					+ DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
			setState(State.RESET);
		}
	}

	private void setState(State state) {
		mState = state;
		switch (state) {
		case RESET:
			setPullHeight(0);
			mLoadingLayout.reset();
			break;
		case PULL_TO_REFRESH:
			mLoadingLayout.pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			mLoadingLayout.releaseToRefresh();
			break;
		case REFRESHING:
			setPullHeight(mLoadingLayout.contentHeight);
			mLoadingLayout.refreshing();
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			}
			break;
		}
	}

	private void setPullHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLoadingLayout.getLayoutParams();
		lp.height = height;
		mLoadingLayout.setLayoutParams(lp);
	}

	/**
	 * 手指从按下处向下移动超过 touchSlop 且视图已到顶时开始拖动
	 */
	private void checkStartDrag(float y) {
		float diff = y - mInitialY;
		if (diff > mTouchSlop && isReadyForPullStart()) {
			mIsBeingDragged = true;
			// 从越过 touchSlop 处起算，头部不会一下跳出
			mInitialY = y;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mState == State.REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState == State.REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 可刷新视图没有接手（如列表为空被隐藏）时由这里接收后续事件
			mInitialY = event.getY();
			mIsBeingDragged = false;
			return isReadyForPullStart();
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(event.getY());
			}
			if (mIsBeingDragged) {
				float diff = (event.getY() - mInitialY) / FRICTION;
				int height = (int) Math.max(0, diff);
				setPullHeight(height);
				State state = height >= mLoadingLayout.contentHeight ? State.RELEASE_TO_REFRESH
						: State.PULL_TO_REFRESH;
				if (state != mState) {
					setState(state);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				setState(mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * 加载头部：箭头、进度条、提示文字和上次更新时间。
	 * 内容保持自身高度，外层高度即露出的部分。
	 */
	private static class LoadingLayout extends FrameLayout implements ILoadingLayout {

		private View content;
		private ImageView image;
		private View progress;
		private TextView text;
		private TextView subText;
		private CharSequence pullLabel;
		private CharSequence releaseLabel;
		private CharSequence refreshingLabel;
		private float degrees = 0;
		int contentHeight;

		LoadingLayout(Context context, TypedArray attrs) {
			super(context);
			content = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
			image = (ImageView) content.findViewById(R.id.pull_to_refresh_image);
			progress = content.findViewById(R.id.pull_to_refresh_progress);
			text = (TextView) content.findViewById(R.id.pull_to_refresh_text);
			subText = (TextView) content.findViewById(R.id.pull_to_refresh_sub_text);

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
			if (lp.height > 0) {
				contentHeight = lp.height;
			} else {
				content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				contentHeight = content.getMeasuredHeight();
				lp.height = contentHeight;
			}
			// 内容贴着可刷新视图，即贴底
			lp.gravity = Gravity.BOTTOM;
			addView(content, lp);

			if (attrs.hasValue(R.styleable.XPullToRefresh_xptrHeaderBackground)) {
				Drawable background = attrs.getDrawable(R.styleable.XPullToRefresh_xptrHeaderBackground);
				if (background != null) {
					setBackgroundDrawable(background);
				}
			}
			if (attrs.hasValue(R.styleable.XPullToRefresh_xptrHeaderTextColor)) {
				ColorStateList colors = attrs.getColorStateList(R.styleable.XPullToRefresh_xptrHeaderTextColor);
				if (colors != null) {
					text.setTextColor(colors);
				}
			}
			if (attrs.hasValue(R.styleable.XPullToRefresh_xptrHeaderSubTextColor)) {
				ColorStateList colors = attrs.getColorStateList(R.styleable.XPullToRefresh_xptrHeaderSubTextColor);
				if (colors != null) {
					subText.setTextColor(colors);
				}
			}
			Drawable drawable = null;
			if (attrs.hasValue(R.styleable.XPullToRefresh_xptrDrawable)) {
				drawable = attrs.getDrawable(R.styleable.XPullToRefresh_xptrDrawable);
			}
			setLoadingDrawable(drawable != null ? drawable : context.getResources().getDrawable(R.drawable.default_ptr_flip));

			setPullLabel(context.getString(R.string.xlistview_header_hint_normal));
			setReleaseLabel(context.getString(R.string.xlistview_header_hint_ready));
			setRefreshingLabel(context.getString(R.string.xlistview_header_hint_loading));
			setLastUpdatedLabel(null);
			reset();
		}

		private void turnImage(float to) {
			if (to == degrees) {
				return;
			}
			RotateAnimation anim = new RotateAnimation(degrees, to,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(150);
			anim.setFillAfter(true);
			image.startAnimation(anim);
			degrees = to;
		}

		// 带 fillAfter 动画的视图要先清掉动画才能隐藏
		private void clearImage() {
			image.clearAnimation();
			degrees = 0;
		}

		void reset() {
			clearImage();
			image.setVisibility(View.VISIBLE);
			turnImage(0);
			progress.setVisibility(View.GONE);
			text.setText(pullLabel);
		}

		// 箭头默认朝下，准备松手时翻转朝上
		void pullToRefresh() {
			turnImage(0);
			text.setText(pullLabel);
		}

		void releaseToRefresh() {
			turnImage(180);
			text.setText(releaseLabel);
		}

		void refreshing() {
			clearImage();
			image.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
			text.setText(refreshingLabel);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			if (TextUtils.isEmpty(label)) {
				subText.setVisibility(View.GONE);
			} else {
				subText.setText(label);
				subText.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			image.setImageDrawable(drawable);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			text.setTypeface(tf);
			subText.setTypeface(tf);
		}
	}
}
