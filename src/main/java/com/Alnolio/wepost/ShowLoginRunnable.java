package com.Alnolio.wepost;

/**
 * Run shortly after a screen stops: notes whether the app went to the background, so that the
 * next onResume asks for the gesture password.
 */
class ShowLoginRunnable implements Runnable {
    final BaseActivity activity;

    ShowLoginRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The result is kept on the activity for its next onResume.
        activity.isAppInBackground(activity);
    }
}
