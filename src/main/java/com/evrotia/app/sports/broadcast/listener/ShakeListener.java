package com.evrotia.app.sports.broadcast.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：用加速度传感器检测手机的晃动，晃动时回调 OnShakeListener.onShake()。
 * <p>
 * start() 开始监听，stop() 停止监听。持续摇动时大约每 SHAKE_GAP 毫秒回调一次。
 */
public class ShakeListener implements SensorEventListener {

	/** 合加速度超过重力加速度的这个倍数才算一次晃动 */
	private static final float SHAKE_FORCE = 1.6f;
	/** 两次回调之间的最小间隔（毫秒） */
	private static final long SHAKE_GAP = 100;

	private Context context;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private long lastShakeTime;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		this.context = context;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	/**
	 * 注册加速度传感器；没有加速度传感器的设备上什么也不做。
	 */
	public void start() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (accelerometer != null) {
				sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// 静止时合加速度约等于重力加速度，比值约为 1
		double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (force > SHAKE_FORCE && now - lastShakeTime >= SHAKE_GAP) {
			lastShakeTime = now;
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
