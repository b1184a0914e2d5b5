/*
 * Hides the dialog held in the activity's dialogWindow field, which is read at click time and must
 * be set by then.
 */
package com.Alnolio.wepost;

import android.view.View;

/**
 * Closes the post share dialog of BaseActivity.
 */
class DismissVDialogClick implements View.OnClickListener {
    final BaseActivity activity;

    DismissVDialogClick(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dialogWindow.dismiss();
    }
}
