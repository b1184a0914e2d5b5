// Stand-in for the QR scanner module's com.zxing.activity.CaptureActivity (the camera capture
// screen). No camera scanning here: it closes at once with RESULT_CANCELED and no "result".
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
