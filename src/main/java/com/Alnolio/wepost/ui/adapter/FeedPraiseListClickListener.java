/*
 * Opens the praise list for a feed item through FeedAdapter.openPraiseList with the post,
 * PublicNum or ActivityInfo and the type captured at construction. The view is locked against
 * repeat taps for 500 ms.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.ActivityInfo;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PublicNum;

class FeedPraiseListClickListener implements View.OnClickListener {
    final FeedAdapter outer;
    private final Post post;
    private final PublicNum publicNum;
    private final ActivityInfo activityInfo;
    private final int type;

    FeedPraiseListClickListener(FeedAdapter outer, Post post, PublicNum publicNum, ActivityInfo activityInfo, int type) {
        this.outer = outer;
        this.post = post;
        this.publicNum = publicNum;
        this.activityInfo = activityInfo;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // Taps stay blocked until FeedPraiseListReenableRunnable restores this listener.
        v.setOnClickListener(null);
        // Unlike the comment listeners, this call does not pass the clicked view on.
        outer.openPraiseList(post, publicNum, activityInfo, type);
        outer.handler.postDelayed(new FeedPraiseListReenableRunnable(this, v, this), 500);
    }
}
