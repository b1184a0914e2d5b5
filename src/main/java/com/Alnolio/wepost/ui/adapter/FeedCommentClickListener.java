/*
 * Opens the comments for a feed item through FeedAdapter.openComments, passing the post, PublicNum
 * or ActivityInfo and the content type captured at construction. After each tap the view ignores
 * further taps for 500 ms.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.ActivityInfo;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PublicNum;

class FeedCommentClickListener implements View.OnClickListener {
    final FeedAdapter outer;
    private final Post post;
    private final PublicNum publicNum;
    private final ActivityInfo activityInfo;
    private final int type;

    FeedCommentClickListener(FeedAdapter outer, Post post, PublicNum publicNum, ActivityInfo activityInfo, int type) {
        this.outer = outer;
        this.post = post;
        this.publicNum = publicNum;
        this.activityInfo = activityInfo;
        this.type = type;
    }

    @Override
    public void onClick(final View v) {
        // Removing the listener first stops repeat taps until FeedCommentReenableRunnable puts it
        // back.
        v.setOnClickListener(null);
        outer.openComments(v, post, publicNum, activityInfo, type);
        // This instance is passed as both owner and listener, so the same listener goes back on
        // the view.
        outer.handler.postDelayed(new FeedCommentReenableRunnable(this, v, this), 500);
    }
}
