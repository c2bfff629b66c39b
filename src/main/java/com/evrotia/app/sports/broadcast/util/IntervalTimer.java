package com.evrotia.app.sports.broadcast.util;

import android.os.CountDownTimer;

/**
 * 倒计时：每隔 countDownInterval 调用一次 onTick，到时调用 onFinish。
 * 需调用 start() 开始；onTick 可不重写。
 */
public abstract class IntervalTimer extends CountDownTimer {

	public IntervalTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// 默认每次间隔不做处理
	}
}
