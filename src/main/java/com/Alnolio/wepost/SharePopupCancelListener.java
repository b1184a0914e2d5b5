/*
 * Click listener for the share popup's cancel row; it dismisses the fragment's sharePopup, created
 * in showSharePopup.
 */
package com.Alnolio.wepost;

import android.view.View;

class SharePopupCancelListener implements View.OnClickListener {
    final SharePostFragment fragment;

    SharePopupCancelListener(SharePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.sharePopup.dismiss();
    }
}
