/*
 * Hides the window held in the activity's popupWindow field, which is read at click time and must
 * be set by then.
 */
package com.Alnolio.wepost;

import android.view.View;

/**
 * Closes the share popup menu of BaseActivity.
 */
class DismissPopupClick implements View.OnClickListener {
    final BaseActivity activity;

    DismissPopupClick(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.popupWindow.dismiss();
    }
}
