/*
 * Chooses the first screen after the splash animation and finishes the listener's owner. Nothing
 * happens unless external storage is mounted. The first launch sets the "guide" preference and
 * shows the guide. Later launches go to login when the stored user JSON or the saved username or
 * password is missing, to interest selection when the user has no interests, and otherwise to the
 * main screen.
 */
package com.Alnolio.wepost.ui;

import android.os.Environment;
import android.text.TextUtils;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.model.WP_User;
import com.alibaba.fastjson.JSON;

class SplashNavigationRunnable implements Runnable {
	final SplashAnimationListener owner;

	SplashNavigationRunnable(final SplashAnimationListener listener) {
		owner = listener;
	}

	@Override
	public void run() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			int flag = MyApplication.getInstance().getPreferenceStore()
					.getInt("guide");
			// The flag is stored before the guide opens, so the guide is shown only on the first
			// launch.
			if (flag != 1) {
				// 向数据库添加数据
				MyApplication.getInstance().getPreferenceStore()
						.setInt("guide", 1);
				// 跳到引导页
				owner.owner.openActivity(GuideActivity.class);
				owner.owner.finish();
			} else {
				if(TextUtils.isEmpty(owner.owner.storagePath)){
					owner.owner.openActivity(LoginActivity.class);
					owner.owner.finish();
					return;
				}
				// The parsed user becomes the shared AppState.currentUser, which other screens
				// read, for example PraiseUserClickListener.
				AppState.currentUser = JSON.parseObject(owner.owner.storagePath, WP_User.class);				
				if(TextUtils.isEmpty(owner.owner.loginConfig.getUsername())||TextUtils.isEmpty(owner.owner.loginConfig.getPassword())){
					owner.owner.openActivity(LoginActivity.class);
				}else{
					// An interest string of ",0," counts as no interests chosen, the same as an
					// empty one.
					if(TextUtils.isEmpty(AppState.currentUser.getUser_interest_in())||AppState.currentUser.getUser_interest_in().equals(",0,")){
						// 跳转到选择兴趣页面
						owner.owner.openActivity(InterestActivity.class);
					}else{
						// 跳转到首页
						owner.owner.openActivity(MainActivity.class);
					}
				}
				owner.owner.finish();
			}
		}
	}
}
