/*
 * Deletes a post through the adapter's host and then closes the confirmation dialog.
 */
package com.Alnolio.wepost.ui.adapter;

import android.app.Dialog;
import android.view.View;

import com.Alnolio.wepost.model.Post;

class DialogPostClickListener implements View.OnClickListener {
    final FeedAdapter outer;
    private final Post post;
    private final Dialog dialog;

    DialogPostClickListener(FeedAdapter outer, Post post, Dialog dialog) {
        this.outer = outer;
        this.post = post;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Hosts are checked in a fixed order: postFragment, activityFragment, praiseActivity,
        // personActivity, photoActivity. Only the first non-null host receives the post. If none
        // is set nothing is deleted, but the dialog still closes.
        if (outer.postFragment != null)
            outer.postFragment.deletePost(post);
        else {
            if (outer.activityFragment != null)
                outer.activityFragment.deletePost(post);
            else {
                if (outer.praiseActivity != null)
                    outer.praiseActivity.deletePost(post);
                else {
                    if (outer.personActivity != null)
                        outer.personActivity.deletePost(post);
                    else if (outer.photoActivity != null) {
                        outer.photoActivity.deletePost(post);
                    }
                }
            }
        }
        dialog.dismiss();
    }
}
