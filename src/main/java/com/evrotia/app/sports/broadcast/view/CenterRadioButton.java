package com.evrotia.app.sports.broadcast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * 选项卡用的单选按钮：左侧图标和文字作为一个整体在按钮中居中显示。
 * 没有左侧图标时文字直接居中。
 */
public class CenterRadioButton extends RadioButton {

	public CenterRadioButton(Context context) {
		super(context);
		initGravity();
	}

	public CenterRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGravity();
	}

	public CenterRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGravity();
	}

	private void initGravity() {
		// 有左侧图标时文字紧跟图标，整体在 onDraw 里平移居中
		if (getCompoundDrawables()[0] != null) {
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else {
			setGravity(Gravity.CENTER);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		if (left != null) {
			// 图标加间距加文字的总宽度
			float bodyWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding()
					+ getPaint().measureText(getText().toString());
			float space = getWidth() - getPaddingLeft() - getPaddingRight();
			canvas.translate(Math.max(0, (space - bodyWidth) / 2), 0);
		}
		super.onDraw(canvas);
	}
}
