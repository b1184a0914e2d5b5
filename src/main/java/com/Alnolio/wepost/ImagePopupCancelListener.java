/*
 * Click listener set on the image preview root; a tap anywhere on it dismisses the fragment's
 * imagePopup.
 */
package com.Alnolio.wepost;

import android.view.View;

class ImagePopupCancelListener implements View.OnClickListener {
    final SharePostFragment fragment;

    ImagePopupCancelListener(SharePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.imagePopup.dismiss();
    }
}
