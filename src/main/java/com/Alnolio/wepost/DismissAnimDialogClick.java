package com.Alnolio.wepost;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;

/**
 * The close button of the system message dialog: fades the layout out and closes the dialog.
 */
class DismissAnimDialogClick implements View.OnClickListener {
    final BaseActivity activity;
    private final View layout;
    private final Animation fadeOut;
    private final Dialog dialog;

    DismissAnimDialogClick(BaseActivity activity, View layout, Animation fadeOut, Dialog dialog) {
        this.activity = activity;
        this.layout = layout;
        this.fadeOut = fadeOut;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        layout.startAnimation(fadeOut);
        // The dialog is closed right after the fade starts; nothing waits for the animation to
        // end.
        dialog.dismiss();
    }
}
