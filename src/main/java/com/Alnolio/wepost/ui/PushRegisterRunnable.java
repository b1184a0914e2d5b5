/*
 * Runnable that saves the JPush registration ID only when none is stored yet, keeping an existing
 * value, and registers for push on every run; PushInitRunnable always overwrites the ID instead.
 */
package com.Alnolio.wepost.ui;

import android.text.TextUtils;

import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.push.PushRegistrar;

class PushRegisterRunnable implements Runnable {

    PushRegisterRunnable(MainActivity a) {
        this.activity = a;
    }

    final MainActivity activity;

    @Override
    public void run() {
        if (TextUtils.isEmpty(MyApplication.getInstance().getPreferenceStore().getJpushId())) {
            MyApplication.getInstance().getPreferenceStore().setJpushId(cn.jpush.android.api.JPushInterface.getRegistrationID(activity.context));
        }
        PushRegistrar.registerJpush(activity.context);
    }
}
