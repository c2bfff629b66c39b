/*
 * Custom view drawing a match pairing: a left and a right line image, plus a score text placed at
 * the top or bottom edge. The toward attribute is read once in the XML constructor. It picks one
 * of two drawable sets for the lines (lb/rb or lt/rt) and decides which edge the score sits on.
 * Each line can then be switched to its green variant.
 */
package com.evrotia.app.sports.spc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.CommonUtil;

/**
 * 对决比分自定义控件
 * 
 */
public class VsLine extends RelativeLayout {
	private ImageView leftIv;
	private ImageView rightIv;
	private TextView scoreTv;

	private ImageView imgtop;
	private ImageView imgbottom;

	// 0 下半部分有上箭头，上半部分为空
	// 1 上半部分有下箭头，下半部分为空
	private int toward = 0;

	/**
	 * Passes null attributes, so the XML constructor runs with toward left at its default of 0.
	 */
	public VsLine(Context context) {
		this(context, null);
	}

	/**
	 * This constructor inflates nothing, which leaves every child view null.
	 */
	public VsLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VsLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.spc_vsline, this, true);
		leftIv = (ImageView) findViewById(R.id.leftIv);
		rightIv = (ImageView) findViewById(R.id.rightIv);
		scoreTv = (TextView) findViewById(R.id.scoreTv);
		imgtop = (ImageView) findViewById(R.id.imgtop);
		imgbottom = (ImageView) findViewById(R.id.imgbottom);

		// 0 下半部分中间有上箭头
		// 1 上半部分中间有下箭头
		TypedArray typeA = context.obtainStyledAttributes(attrs,
				R.styleable.VsLine);
		// Index 0 is the first VsLine styleable attribute; when it is absent, toward stays 0.
		toward = typeA.getInt(0, 0);
		typeA.recycle();

		// This runs after toward is read because the drawables chosen depend on it; both lines
		// start non-green.
		SetLine(false, false);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With toward 0 the score is pinned to the top edge and pulled up by 4 dp through a
		// negative margin, and toward 1 does the same at the bottom. Any other value leaves the
		// score only centered horizontally.
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// 调整此处数值也会导致位置的改变
		if (toward == 0) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.topMargin = CommonUtil.dip2px(JbApplication.context, -4);
		} else if (toward == 1) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.bottomMargin = CommonUtil.dip2px(JbApplication.context, -4);
		}
		scoreTv.setLayoutParams(lp);
	}

	public void SetScoreTv(String scoreStr) {
		scoreTv.setText(scoreStr);
	}

	public void SetLine(boolean leftIsGreen, boolean rightIsGreen) {
		SetLeftLine(leftIsGreen);
		SetRightLine(rightIsGreen);
	}

	/**
	 * With toward outside 0 and 1 neither branch runs and the background stays as it was; the same
	 * holds for SetRightLine.
	 */
	public void SetLeftLine(boolean leftIsGreen) {
		if (toward == 0) {
			if (leftIsGreen) {
				leftIv.setBackgroundResource(R.drawable.lb_g);
			} else {
				leftIv.setBackgroundResource(R.drawable.lb);
			}
		} else if (toward == 1) {
			if (leftIsGreen) {
				leftIv.setBackgroundResource(R.drawable.lt_g);
			} else {
				leftIv.setBackgroundResource(R.drawable.lt);
			}
		}
	}

	public void SetRightLine(boolean rightIsGreen) {
		if (toward == 0) {
			if (rightIsGreen) {
				rightIv.setBackgroundResource(R.drawable.rb_g);
			} else {
				rightIv.setBackgroundResource(R.drawable.rb);
			}
		} else if (toward == 1) {
			if (rightIsGreen) {
				rightIv.setBackgroundResource(R.drawable.rt_g);
			} else {
				rightIv.setBackgroundResource(R.drawable.rt);
			}
		}
	}
}
