// Stand-in for AMap's com.amap.api.location.AMapLocation: an Android Location with an error
// object (code 0 when the fix is good).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final AMapLocException exception;

	public AMapLocation(Location fix) {
		super(fix);
		exception = new AMapLocException(AMapLocException.ERROR_CODE_SUCCESS);
	}

	public AMapLocation(String provider, int errorCode) {
		super(provider);
		exception = new AMapLocException(errorCode);
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
