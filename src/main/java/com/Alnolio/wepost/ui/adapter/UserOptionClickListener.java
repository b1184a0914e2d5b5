/*
 * Calls FeedAdapter.openDetail with the post, user, PublicNum, ActivityInfo, type and the tapped
 * view, the same call UserActionClickListener makes. It blocks repeat taps for 500 ms through its
 * own UserOptionReenableRunnable.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.ActivityInfo;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PublicNum;
import com.Alnolio.wepost.model.WP_User;

class UserOptionClickListener implements View.OnClickListener {
    final FeedAdapter outer;
    private final Post post;
    private final WP_User user;
    private final PublicNum publicNum;
    private final ActivityInfo activityInfo;
    private final int type;

    UserOptionClickListener(FeedAdapter outer, Post post, WP_User user, PublicNum publicNum, ActivityInfo activityInfo, int type) {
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
        outer.handler.postDelayed(new UserOptionReenableRunnable(this, v, this), 500);
    }
}
