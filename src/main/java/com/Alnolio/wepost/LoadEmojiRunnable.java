package com.Alnolio.wepost;

import com.Alnolio.wepost.util.ExpressionManager;

/**
 * Loads the emoji pages (the "normal" set) off the main thread when a screen is created.
 */
class LoadEmojiRunnable implements Runnable {
    final BaseActivity activity;

    LoadEmojiRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The application context is used, so loading does not hold on to the screen.
        ExpressionManager.getInstance().loadEmojiPages(activity.getApplicationContext(), "normal");
    }
}
