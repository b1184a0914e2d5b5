/*
 * The popup is read from the activity at click time, so morePopup must already be set when the
 * click happens.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

/**
 * Closes morePopup without any action.
 */
class DismissDialogListener implements View.OnClickListener {

    DismissDialogListener(PersonHomePageActivity a) {
        this.activity = a;
    }

    final PersonHomePageActivity activity;

    @Override
    public void onClick(View v) {
        activity.morePopup.dismiss();
    }
}
