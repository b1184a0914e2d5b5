/*
 * Opens the detail view of a feed item through FeedAdapter.openDetail, passing the post, user,
 * PublicNum, ActivityInfo, type and the tapped view. The listener removes itself on each tap and
 * UserActionReenableRunnable puts it back 500 ms later.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.ActivityInfo;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PublicNum;
import com.Alnolio.wepost.model.WP_User;

class UserActionClickListener implements View.OnClickListener {
    final FeedAdapter outer;
    private final Post post;
    private final WP_User user;
    private final PublicNum publicNum;
    private final ActivityInfo activityInfo;
    private final int type;

    UserActionClickListener(FeedAdapter outer, Post post, WP_User user, PublicNum publicNum, ActivityInfo activityInfo, int type) {
        this.outer = outer;
        this.post = post;
        this.user = user;
        this.publicNum = publicNum;
        this.activityInfo = activityInfo;
        this.type = type;
    }

    @Override
    public void onClick(final View v) {
        v.setOnClickListener(null);
        outer.openDetail(post, user, publicNum, activityInfo, type, v);
        outer.handler.postDelayed(new UserActionReenableRunnable(this, v, this), 500);
    }
}
