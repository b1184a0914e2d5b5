package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake of the device from the accelerometer: a change of acceleration faster than
 * SPEED_THRESHOLD between two readings at least UPDATE_INTERVAL ms apart tells the listener.
 */
public class ShakeDetector implements SensorEventListener {

	/** Speed of the acceleration change that counts as a shake. */
	private static final int SPEED_THRESHOLD = 3000;
	/** Minimum time between two compared readings, in ms. */
	private static final int UPDATE_INTERVAL = 70;

	public interface ShakeListener {
		void onShakeDetected();
	}

	private final Context context;
	private SensorManager sensorManager;
	private Sensor sensor;
	private ShakeListener listener;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public ShakeDetector(Context context) {
		this.context = context;
	}

	public void setOnShakeListener(ShakeListener listener) {
		this.listener = listener;
	}

	/** Starts listening to the accelerometer; does nothing on a device without one. */
	public void start() {
		if (sensorManager == null) {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}
		if (sensorManager != null && sensor == null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			// Reset so that the first reading after a restart only sets a new baseline instead of
			// being compared with old values.
			lastUpdateTime = 0;
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/** Stops listening; safe to call when not started. */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The reading's own time (ns, monotonic): the wall clock may jump, and readings may be
		// delivered later than they were taken.
		long now = event.timestamp / 1000000L;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The first reading only sets the baseline.
		if (lastUpdateTime == 0) {
			lastUpdateTime = now;
			lastX = x;
			lastY = y;
			lastZ = z;
			return;
		}
		long interval = now - lastUpdateTime;
		// Readings less than 70 ms after the baseline are skipped without moving it, so each
		// change is measured over at least 70 ms.
		if (interval < UPDATE_INTERVAL) {
			return;
		}
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		lastUpdateTime = now;
		lastX = x;
		lastY = y;
		lastZ = z;
		// The values are in m/s². A change of 21 m/s² over 70 ms gives 21 / 70 * 10000 = 3000,
		// which is just enough to count.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		// Every reading that qualifies reports again, so a long shake may call the listener
		// several times, at most once per 70 ms.
		if (speed >= SPEED_THRESHOLD && listener != null) {
			listener.onShakeDetected();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
