/*
 * Runnable that stores the JPush registration ID in the preference store, overwriting any saved
 * ID, and then registers for push with the activity's context.
 */
package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.MyApplication;
import com.Alnolio.wepost.push.PushRegistrar;

class PushInitRunnable implements Runnable {

    PushInitRunnable(MainActivity a) {
        this.activity = a;
    }

    final MainActivity activity;

    @Override
    public void run() {
        MyApplication.getInstance().getPreferenceStore().setJpushId(cn.jpush.android.api.JPushInterface.getRegistrationID(activity.context));
        PushRegistrar.registerJpush(activity.context);
    }
}
