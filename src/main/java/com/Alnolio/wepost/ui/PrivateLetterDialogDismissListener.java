/*
 * Click listener that closes the activity's delete popup. deletePopupWindow must already exist
 * when the click arrives.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class PrivateLetterDialogDismissListener implements View.OnClickListener {

    final PrivateLetterDetailsActivity activity;

    PrivateLetterDialogDismissListener(PrivateLetterDetailsActivity privateLetterDetailsActivity) {
        this.activity = privateLetterDetailsActivity;
    }

    public void onClick(View v) {
        this.activity.deletePopupWindow.dismiss();
    }
}
