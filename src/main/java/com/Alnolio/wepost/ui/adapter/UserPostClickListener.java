/*
 * Calls FeedAdapter.showMorePopup with the tapped view, post, user and PublicNum. It then ignores
 * taps on that view for 500 ms until UserPostReenableRunnable restores the listener.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PublicNum;
import com.Alnolio.wepost.model.WP_User;

class UserPostClickListener implements View.OnClickListener {
    final FeedAdapter outer;
    private final Post post;
    private final WP_User user;
    private final PublicNum publicNum;

    UserPostClickListener(FeedAdapter outer, Post post, WP_User user, PublicNum publicNum) {
        this.outer = outer;
        this.post = post;
        this.user = user;
        this.publicNum = publicNum;
    }

    @Override
    public void onClick(View v) {
        v.setOnClickListener(null);
        outer.showMorePopup(v, post, user, publicNum);
        outer.handler.postDelayed(new UserPostReenableRunnable(this, v, this), 500);
    }
}
