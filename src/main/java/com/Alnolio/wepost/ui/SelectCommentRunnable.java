/*
 * Runnable that scrolls postDetailList to the row one past the given position, so position 0
 * selects row 1, and logs the position under the tag flag.
 */
package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.util.Logger;

class SelectCommentRunnable implements Runnable {

    SelectCommentRunnable(PostDetailsActivity a, int f) {
        this.activity = a;
        this.position = f;
    }

    final PostDetailsActivity activity;
    private final int position;

    @Override
    public void run() {
        activity.postDetailList.setSelection(position + 1);
        Logger.getInstance().verbose("flag", position + "");
    }
}
