/*
 * Runnable that calls syncPersonalSettings on the push notification settings screen, exactly as
 * PushNotificationSetRefresher does.
 */
package com.Alnolio.wepost.ui;

class PushNotificationSetUpdater implements Runnable {

    final PushNotificationSetActivity activity;

    PushNotificationSetUpdater(PushNotificationSetActivity pushNotificationSetActivity) {
        this.activity = pushNotificationSetActivity;
    }

    public void run() {
        this.activity.syncPersonalSettings();
    }
}
