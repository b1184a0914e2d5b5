package com.Alnolio.wepost;

import android.app.Dialog;
import android.view.View;

/**
 * The exit button of the "no SD card" dialog: closes the dialog and the screen.
 */
class ExitClickListener implements View.OnClickListener {
    final BaseActivity activity;
    private final Dialog dialog;

    ExitClickListener(BaseActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Same order as the cancel path: dialog first, then the screen.
        dialog.dismiss();
        activity.finish();
    }
}
