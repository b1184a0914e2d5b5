/*
 * When clicked, sends its SendPicture to openComments on the owning PublicListAdapter and ignores
 * the view that was clicked.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.SendPicture;

class PictureRemoveListener implements View.OnClickListener {

    private final SendPicture picture;
    final PublicListAdapter owner;

    PictureRemoveListener(PublicListAdapter owner, SendPicture picture) {
        this.owner = owner;
        this.picture = picture;
    }

    @Override
    public void onClick(View v) {
        owner.openComments(picture);
    }
}
