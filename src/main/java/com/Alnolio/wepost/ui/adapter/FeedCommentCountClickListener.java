/*
 * Click listener bound to one feed item that calls FeedAdapter.openComments with that item's data.
 * It then clears itself from the view until a runnable posted on the adapter's handler puts it
 * back.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.ActivityInfo;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PublicNum;

/**
 * Opens the comments, the same as FeedCommentClickListener. Repeat taps are blocked for 500 ms.
 */
class FeedCommentCountClickListener implements View.OnClickListener {
    final FeedAdapter outer;
    private final Post post;
    private final PublicNum publicNum;
    private final ActivityInfo activityInfo;
    private final int type;

    FeedCommentCountClickListener(FeedAdapter outer, Post post, PublicNum publicNum, ActivityInfo activityInfo, int type) {
        this.outer = outer;
        this.post = post;
        this.publicNum = publicNum;
        this.activityInfo = activityInfo;
        this.type = type;
    }

    @Override
    public void onClick(final View v) {
        // Taps are ignored until FeedCommentCountReenableRunnable restores this listener.
        v.setOnClickListener(null);
        // The tapped view v is passed on to openComments together with the captured item data.
        outer.openComments(v, post, publicNum, activityInfo, type);
        // Because the restore runs through outer.handler, the listener comes back on that
        // handler's thread after the 500 ms delay.
        outer.handler.postDelayed(new FeedCommentCountReenableRunnable(this, v, this), 500);
    }
}
