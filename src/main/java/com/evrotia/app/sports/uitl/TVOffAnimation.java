package com.evrotia.app.sports.uitl;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 关电视效果：先上下压成一条横线，再左右收成一点
 */
public class TVOffAnimation extends Animation {
	/** 前一段（上下压扁）所占的比例 */
	private static final float SQUEEZE_PART = 0.6f;
	/** 压扁后横线的高度比例 */
	private static final float LINE_SCALE = 0.02f;

	private float centerX;
	private float centerY;

	public TVOffAnimation() {
		setDuration(600);
		setFillAfter(true);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		centerX = width / 2.0f;
		centerY = height / 2.0f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float sx;
		float sy;
		if (interpolatedTime < SQUEEZE_PART) {
			sx = 1.0f;
			sy = 1.0f - (1.0f - LINE_SCALE) * (interpolatedTime / SQUEEZE_PART);
		} else {
			sx = 1.0f - (interpolatedTime - SQUEEZE_PART) / (1.0f - SQUEEZE_PART);
			sy = LINE_SCALE;
		}
		Matrix matrix = t.getMatrix();
		matrix.setScale(sx, sy, centerX, centerY);
	}
}
