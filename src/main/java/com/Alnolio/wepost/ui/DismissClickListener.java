/*
 * Click listener that only dismisses the activity's actionPopupWindow; no other action runs.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    DismissClickListener(PostDetailsActivity a) {
        this.activity = a;
    }

    final PostDetailsActivity activity;

    @Override
    public void onClick(View v) {
        activity.actionPopupWindow.dismiss();
    }
}
