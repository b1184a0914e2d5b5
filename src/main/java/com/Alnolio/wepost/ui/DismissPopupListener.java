/*
 * Click listener that dismisses the fragment's popupWindow; it behaves the same as
 * DismissPopupClickListener.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class DismissPopupListener implements View.OnClickListener {

    DismissPopupListener(PersonalHomepageFragment p) {
        this.fragment = p;
    }

    final PersonalHomepageFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.popupWindow.dismiss();
    }
}
