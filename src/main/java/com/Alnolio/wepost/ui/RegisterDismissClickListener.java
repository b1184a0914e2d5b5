/*
 * Click listener that closes the register screen's photo popup by dismissing activity.photoPopup
 * on any click.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class RegisterDismissClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterDismissClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.photoPopup.dismiss();
    }
}
