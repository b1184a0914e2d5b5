/*
 * On click, asks the owning PublicListAdapter to show its delete popup, anchored at the clicked
 * view, for one SendPicture. Nothing happens when the picture or its user info is null.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.SendPicture;

class PictureClickListener implements View.OnClickListener {

    private final SendPicture picture;
    final PublicListAdapter owner;

    PictureClickListener(PublicListAdapter owner, SendPicture picture) {
        this.owner = owner;
        this.picture = picture;
    }

    @Override
    public void onClick(View v) {
        if (picture == null || picture.getUserinfo() == null)
            return;
        owner.showDeletePopup(v, picture);
    }
}
