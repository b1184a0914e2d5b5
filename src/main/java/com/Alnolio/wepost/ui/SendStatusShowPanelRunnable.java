/*
 * Runnable that makes the status composer's emoji chooser layout, faceChooseLayout, visible when
 * it runs.
 */
package com.Alnolio.wepost.ui;

import android.view.View;
class SendStatusShowPanelRunnable implements Runnable {
    final SendStatusActivity activity;

    SendStatusShowPanelRunnable(SendStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.faceChooseLayout.setVisibility(View.VISIBLE);
    }
}
