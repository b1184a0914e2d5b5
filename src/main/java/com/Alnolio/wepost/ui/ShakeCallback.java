/*
 * Reacts to a shake on ShakeActivity: detection stops, a sound plays and the phone vibrates for
 * 500 ms. When offline, detection restarts after 2000 ms through DelayedShakeStartRunnable. When
 * online, the progress bar shows and shake users are requested, and this method leaves detection
 * off.
 */
package com.Alnolio.wepost.ui;

import android.os.Handler;
import android.view.View;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.ui.view.ShakeDetector;
import com.Alnolio.wepost.util.AlertPlayer;
import com.Alnolio.wepost.util.NetworkUtil;

/**
 * Listens for when the device is shaken
 * 
 */
class ShakeCallback implements ShakeDetector.ShakeListener {

	final ShakeActivity activity;

	ShakeCallback(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShakeDetected() {
		activity.shakeDetector.stop();
		AlertPlayer.create(activity, R.raw.shake).playRingtoneIfNormal();
		activity.vibrator.vibrate(500);

		if (!NetworkUtil.getInstance().isConnected(activity)) {
			// The Handler binds to the calling thread's Looper, which is where the delayed restart
			// runs.
			Handler handler2 = new Handler();
			handler2.postDelayed(new DelayedShakeStartRunnable(this), 2000);
		} else {
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.requestShakeUsers();
		}
	}
}
