package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.ActivityInfo;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PublicNum;

/**
 * Calls collect for the post. Repeat taps are blocked for 500 ms so that collect does not run
 * twice.
 */
class CommentClickListener implements View.OnClickListener {
    final FeedAdapter outer;
    private final Post post;
    private final PublicNum publicNum;
    private final ActivityInfo activityInfo;
    private final int position;

    CommentClickListener(FeedAdapter outer, Post post, PublicNum publicNum, ActivityInfo activityInfo, int position) {
        this.outer = outer;
        this.post = post;
        this.publicNum = publicNum;
        this.activityInfo = activityInfo;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        // Taps are ignored until CommentReenableRunnable restores the listener.
        v.setOnClickListener(null);
        outer.collect(post, publicNum, activityInfo, position);
        outer.handler.postDelayed(new CommentReenableRunnable(this, v, this), 500);
    }
}
