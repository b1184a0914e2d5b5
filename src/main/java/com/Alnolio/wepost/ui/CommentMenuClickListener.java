/*
 * Click listener that first dismisses the activity's action popup and then calls followUser on the
 * activity.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class CommentMenuClickListener implements View.OnClickListener {

    CommentMenuClickListener(PostDetailsActivity a) {
        this.activity = a;
    }

    final PostDetailsActivity activity;

    @Override
    public void onClick(View v) {
        activity.actionPopupWindow.dismiss();
        activity.followUser();
    }
}
