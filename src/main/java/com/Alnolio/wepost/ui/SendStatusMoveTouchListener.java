/*
 * Touch listener that, only on move events, makes the status text field the current editor, clears
 * the picture selection and requests focus.
 */
package com.Alnolio.wepost.ui;

import android.view.MotionEvent;
import android.view.View;

class SendStatusMoveTouchListener implements View.OnTouchListener {
    final SendStatusActivity activity;

    SendStatusMoveTouchListener(SendStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking with 255 drops the pointer-index bits, so multi-touch moves also match case 2
        // (ACTION_MOVE); returning false leaves the event unconsumed.
        switch (event.getAction() & 255) {
            case 2:
                this.activity.currentEditText = this.activity.statusContent;
                this.activity.pictureAdapter.clearSelection();
                this.activity.statusContent.requestFocus();
                break;
        }
        return false;
    }
}
