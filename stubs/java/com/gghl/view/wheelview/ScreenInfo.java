// Stand-in for the gghl wheel module's com.gghl.view.wheelview.ScreenInfo (the obfuscated `e`):
// the size of the activity's screen.
package com.gghl.view.wheelview;

import android.app.Activity;

public class ScreenInfo {

	private final Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	/** Screen height in pixels. */
	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
