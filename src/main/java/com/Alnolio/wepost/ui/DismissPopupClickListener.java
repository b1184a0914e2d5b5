/*
 * Click listener that dismisses the fragment's popupWindow, reading the field when the click
 * happens.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {

    DismissPopupClickListener(PersonalHomepageFragment f) {
        this.fragment = f;
    }

    final PersonalHomepageFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.popupWindow.dismiss();
    }
}
