/*
 * Runnable that sends the Intent given at construction as a broadcast, sets the global
 * AppState.postSent flag, then finishes the composer and hides its loading indicator.
 */
package com.Alnolio.wepost.ui;

import android.content.Intent;

import com.Alnolio.wepost.AppState;

class SendStatusBroadcastRunnable implements Runnable {
    final SendStatusActivity activity;
    private final Intent intent;

    SendStatusBroadcastRunnable(SendStatusActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.activity.sendBroadcast(this.intent);
        AppState.postSent = true;
        this.activity.finish();
        this.activity.hideLoading();
    }
}
