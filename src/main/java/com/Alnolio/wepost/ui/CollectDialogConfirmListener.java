/*
 * Click listener that confirms deleting a favorite by passing the stored text and list position to
 * CollectActivity.deleteFavorite, then closes the dialog. Both values are captured when the
 * listener is built.
 */
package com.Alnolio.wepost.ui;

import android.app.Dialog;
import android.view.View;

class CollectDialogConfirmListener implements View.OnClickListener {
    final CollectActivity activity;
    private final String text;
    private final int position;
    private final Dialog dialog;

    CollectDialogConfirmListener(CollectActivity activity, String text, int position, Dialog dialog) {
        this.activity = activity;
        this.text = text;
        this.position = position;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        activity.deleteFavorite(text, position);
        dialog.dismiss();
    }
}
