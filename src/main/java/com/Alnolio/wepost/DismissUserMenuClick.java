/*
 * Hides the window held in the activity's userChangeWindow field, which is read at click time and
 * must be set by then.
 */
package com.Alnolio.wepost;

import android.view.View;

/**
 * Closes the picture menu of BaseActivity.
 */
class DismissUserMenuClick implements View.OnClickListener {
    final BaseActivity activity;

    DismissUserMenuClick(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.userChangeWindow.dismiss();
    }
}
