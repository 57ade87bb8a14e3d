/*
 * Watches the accelerometer and calls back when a single reading is strong enough to count as a
 * shake. Registration starts in the constructor, so setOnShakeListener has to follow before the
 * first strong reading arrives. stop ends the readings until start is called again.
 */
package com.selrelio.smsmaster.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from construction on and calls OnShakeListener.onShake
 * when a reading is above medumValue on any axis, the rule of MainActivity's ShakeListenerUtils.
 */
public class ShakeListener implements SensorEventListener {
	private static final int medumValue = 18;
	private SensorManager mSensorManager;
	private OnShakeListener onShakeListener;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void start() {
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		float x = values[0];
		float y = values[1];
		float z = values[2];
		// Readings are in m/s² and include gravity, so a phone at rest reads about 9.8 on its
		// upward axis and does not fire, while 20 on any one axis does. Every such reading fires
		// again, since nothing spaces the calls.
		if ((Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue)) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
