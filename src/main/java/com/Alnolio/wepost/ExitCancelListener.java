package com.Alnolio.wepost;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Cancelling the "no SD card" dialog (back key) closes the screen as the exit button does.
 */
class ExitCancelListener implements DialogInterface.OnCancelListener {
    final BaseActivity activity;
    private final Dialog dialog;

    ExitCancelListener(BaseActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface d) {
        // The dialog is closed before the screen finishes, so it is not left on a finishing
        // window.
        dialog.dismiss();
        activity.finish();
    }
}
