/*
 * Touch listener that makes the status text field the current editor: it sets currentEditText,
 * clears the picture adapter's selection and requests focus.
 */
package com.Alnolio.wepost.ui;

import android.view.MotionEvent;
import android.view.View;

class SendStatusFocusTouchListener implements View.OnTouchListener {
    final SendStatusActivity activity;

    SendStatusFocusTouchListener(SendStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.currentEditText = this.activity.statusContent;
        this.activity.pictureAdapter.clearSelection();
        this.activity.statusContent.requestFocus();
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
