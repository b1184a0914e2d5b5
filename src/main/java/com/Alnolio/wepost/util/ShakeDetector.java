/*
 * Turns accelerometer readings into coarse orientation callbacks of 0, 90 or 180. One shared
 * instance registers with the sensor service in start, checks each reading in onSensorChanged and
 * passes matches to the listener given to setListener; stop unregisters. setListener must come
 * before readings arrive, and start before stop.
 */
package com.Alnolio.wepost.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
	
	public static final int ORIENTATION_0 = 0;
	public static final int ORIENTATION_90 = 90;
	public static final int ORIENTATION_180 = 180;
	
    /**
     * Created lazily on the first getInstance call and shared afterwards.
     */
    private static ShakeDetector instance = null;
	private SensorManager sensorManager = null;
	private Sensor sensor;
	private OrientationListener listener;
	
	public interface OrientationListener{
		public void onOrientationChanged(int orientation);
	}
    
    public static ShakeDetector getInstance(){
        if(null == instance){
            instance = new ShakeDetector();
        }
        return instance;
    }

    /**
     * Manager and sensor are looked up once and reused by later starts; with no accelerometer
     * nothing is registered.
     */
    public void start(Context context) {
        if (sensorManager == null) {
        	sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        
		if (sensorManager != null && sensor == null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		
		if (sensor != null) {
			try {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
    
    public void stop() {
    	sensorManager.unregisterListener(this);
    }
    
	public void setListener(OrientationListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Threshold is 9.8·√2/2 + 0.98 ≈ 7.91; e.g. x=8.5, y=1, z=2 passes the flat check (|z| ≤ 6.93)
	 * and reports 0, and this repeats on every qualifying reading.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		float x = values[0];
		float y = values[1];
		float z = values[2];
		float average = 9.8f / 5;
		float reference = 9.8f * (float) Math.sqrt(2) / 2;

		// Ignore readings while the device lies mostly flat
		if (Math.abs(z) > reference) {
			return;
		}
		if (x <= -(reference + average / 2)) {
			listener.onOrientationChanged(ORIENTATION_180);
		} else if (y >= reference + average / 2) {
			listener.onOrientationChanged(ORIENTATION_90);
		} else if (x >= reference + average / 2) {
			listener.onOrientationChanged(ORIENTATION_0);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

    
}
