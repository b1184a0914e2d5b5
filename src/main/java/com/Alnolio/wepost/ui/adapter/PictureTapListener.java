/*
 * On click, passes its SendPicture to the owning PublicListAdapter's collect method; the clicked
 * view is ignored.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.SendPicture;

class PictureTapListener implements View.OnClickListener {

    private final SendPicture picture;
    final PublicListAdapter owner;

    PictureTapListener(PublicListAdapter owner, SendPicture picture) {
        this.owner = owner;
        this.picture = picture;
    }

    @Override
    public void onClick(View v) {
        owner.collect(picture);
    }
}
