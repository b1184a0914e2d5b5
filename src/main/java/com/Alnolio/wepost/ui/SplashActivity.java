/*
 * Shows the splash layout fading from 0.3 to full opacity over one second. When external storage
 * is mounted it reads the stored user from the preference store, otherwise it clears the session.
 * It then loads the login config and starts CreateDirsRunnable on a new thread.
 */
package com.Alnolio.wepost.ui;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.Alnolio.wepost.BaseActivity;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.LoginConfig;

public class SplashActivity extends BaseActivity {

	private View splashView;
	LoginConfig loginConfig;
	Handler handler = new Handler();
	String storagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		splashView = View.inflate(this, R.layout.splash, null);
		setContentView(splashView);
		// "mounted" is the value of Environment.MEDIA_MOUNTED.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			storagePath = MyApplication.getInstance().getPreferenceStore().getUser();
		} else {
			clearSession();
		}
		loginConfig = getLoginConfig();
		startSplashAnimation();
		// The runnable runs on its own thread, off the UI thread, while the animation plays.
		new Thread(new CreateDirsRunnable(this)).start();
	}

	private void startSplashAnimation() {
		AlphaAnimation anima = new AlphaAnimation(0.3f, 1.0f);
		anima.setDuration(1000);// 设置动画显示时间
		splashView.startAnimation(anima);
		anima.setAnimationListener(new SplashAnimationListener(this));

	}
}
