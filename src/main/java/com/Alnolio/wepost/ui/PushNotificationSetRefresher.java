/*
 * Runnable that calls syncPersonalSettings on the push notification settings screen. Its body is
 * the same as PushNotificationSetUpdater.
 */
package com.Alnolio.wepost.ui;

class PushNotificationSetRefresher implements Runnable {

    final PushNotificationSetActivity activity;

    PushNotificationSetRefresher(PushNotificationSetActivity pushNotificationSetActivity) {
        this.activity = pushNotificationSetActivity;
    }

    public void run() {
        this.activity.syncPersonalSettings();
    }
}
