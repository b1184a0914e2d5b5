/*
 * Click listener that closes the status composer's audio options popup, audioOperatePopup,
 * whenever the bound view is clicked.
 */
package com.Alnolio.wepost.ui;

import android.view.View;

class SendStatusDismissClickListener implements View.OnClickListener {
    final SendStatusActivity activity;

    SendStatusDismissClickListener(SendStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.audioOperatePopup.dismiss();
    }
}
