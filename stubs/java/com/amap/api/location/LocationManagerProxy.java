// Stand-in for AMap's com.amap.api.location.LocationManagerProxy. No AMap service here: it asks
// Android's LocationManager. requestLocationData hands the newest last known fix to the listener
// (or a location whose error code says why there is none), then forwards the fixes Android
// reports until destroy().
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LocationManagerProxy {

	private static final String TAG = "LocationManagerProxy";

	private final LocationManager locationManager;
	private boolean gpsEnable = true;
	private LocationListener forwarder;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/**
	 * provider "lbs" means network positioning (and GPS too when enabled); any other name is
	 * passed to Android as it is.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		String[] providers;
		if ("lbs".equals(provider)) {
			providers = gpsEnable
					? new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }
					: new String[] { LocationManager.NETWORK_PROVIDER };
		} else {
			providers = new String[] { provider };
		}
		Location newest = null;
		boolean denied = false;
		if (locationManager != null) {
			for (String name : providers) {
				try {
					Location fix = locationManager.getLastKnownLocation(name);
					if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
						newest = fix;
					}
				} catch (SecurityException e) {
					denied = true;
				} catch (IllegalArgumentException e) {
					// this device has no such provider
				}
			}
		}
		final AMapLocation first = newest != null ? new AMapLocation(newest)
				: new AMapLocation(provider, denied ? AMapLocException.ERROR_CODE_NO_PERMISSION
						: AMapLocException.ERROR_CODE_NO_FIX);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(first);
			}
		});

		if (locationManager == null) {
			return;
		}
		removeForwarder();
		forwarder = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onStatusChanged(String name, int status, Bundle extras) {
				listener.onStatusChanged(name, status, extras);
			}

			@Override
			public void onProviderEnabled(String name) {
				listener.onProviderEnabled(name);
			}

			@Override
			public void onProviderDisabled(String name) {
				listener.onProviderDisabled(name);
			}
		};
		for (String name : providers) {
			try {
				locationManager.requestLocationUpdates(name, minTime, minDistance, forwarder,
						Looper.getMainLooper());
			} catch (SecurityException e) {
				Log.w(TAG, "no permission for " + name);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "no provider " + name);
			}
		}
	}

	public void destroy() {
		removeForwarder();
	}

	private void removeForwarder() {
		if (forwarder != null && locationManager != null) {
			locationManager.removeUpdates(forwarder);
		}
		forwarder = null;
	}
}
