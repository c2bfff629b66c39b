package com.evrotia.app.sports.broadcast.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 弧形轨迹的平移动画：从 (fromXDelta, fromYDelta) 沿二次贝塞尔曲线移动到 (toXDelta, toYDelta)。
 * 控制点取 (toXDelta, fromYDelta)，先横向移出再弯向终点。
 */
public class ArcTranslateAnimation extends Animation {

	private float mFromXDelta;
	private float mToXDelta;
	private float mFromYDelta;
	private float mToYDelta;

	public ArcTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		mFromXDelta = fromXDelta;
		mToXDelta = toXDelta;
		mFromYDelta = fromYDelta;
		mToYDelta = toYDelta;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float u = 1 - interpolatedTime;
		// B(t) = (1-t)^2 * P0 + 2(1-t)t * P1 + t^2 * P2
		float dx = u * u * mFromXDelta + 2 * u * interpolatedTime * mToXDelta
				+ interpolatedTime * interpolatedTime * mToXDelta;
		float dy = u * u * mFromYDelta + 2 * u * interpolatedTime * mFromYDelta
				+ interpolatedTime * interpolatedTime * mToYDelta;
		t.getMatrix().setTranslate(dx, dy);
	}
}
