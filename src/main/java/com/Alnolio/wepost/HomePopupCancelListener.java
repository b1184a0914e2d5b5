/*
 * Click listener for the home popup's cancel row; it dismisses the fragment's homePopup, which
 * must already exist.
 */
package com.Alnolio.wepost;

import android.view.View;

class HomePopupCancelListener implements View.OnClickListener {
    final SharePostFragment fragment;

    HomePopupCancelListener(SharePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.homePopup.dismiss();
    }
}
