// Stand-in for AMap's com.amap.api.location.AMapLocationListener: a LocationListener that is also
// told AMap fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
