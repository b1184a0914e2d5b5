// Stand-in for AMap's location error object (what AMapLocation.getAMapException() returns):
// error code 0 means the fix is good.
package com.amap.api.location;

public class AMapLocException {

	public static final int ERROR_CODE_SUCCESS = 0;
	public static final int ERROR_CODE_NO_FIX = 1;
	public static final int ERROR_CODE_NO_PERMISSION = 2;

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
