package com.Alnolio.wepost;

import com.Alnolio.wepost.util.ExpressionManager;

/**
 * Loads the emoji pages (the "normal" set) off the main thread when a screen resumes and they are
 * still missing.
 */
class PreloadEmojiRunnable implements Runnable {
    final BaseActivity activity;

    PreloadEmojiRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Whether the pages are still missing is checked before this is posted, not here.
        ExpressionManager.getInstance().loadEmojiPages(activity.getApplicationContext(), "normal");
    }
}
