/*
 * On click, passes the clicked view and its SendPicture to showShare on the owner's activity, and
 * does nothing when no activity is set.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.Alnolio.wepost.model.SendPicture;

class PictureMenuListener implements View.OnClickListener {

    private final SendPicture picture;
    final PublicListAdapter owner;

    PictureMenuListener(PublicListAdapter owner, SendPicture picture) {
        this.owner = owner;
        this.picture = picture;
    }

    @Override
    public void onClick(View v) {
        if (owner.activity != null) {
            // The cast requires this listener to be attached to a LinearLayout; on any other view
            // type it throws ClassCastException.
            LinearLayout layout = (LinearLayout) v;
            owner.activity.showShare(layout, picture);
        }
    }
}
