/*
 * Hides the window held in the activity's imagePopupWindow field, which is read at click time and
 * must be set by then.
 */
package com.Alnolio.wepost;

import android.view.View;

/**
 * Closes the full-screen image of BaseActivity.
 */
class DismissXDialogClick implements View.OnClickListener {
    final BaseActivity activity;

    DismissXDialogClick(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.imagePopupWindow.dismiss();
    }
}
