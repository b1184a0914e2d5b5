/*
 * Closes the given dialog when tapped and does nothing else.
 */
package com.Alnolio.wepost.ui.adapter;

import android.app.Dialog;
import android.view.View;

class DeletePostDialogDismissClickListener implements View.OnClickListener {
    final FeedAdapter outer;
    private final Dialog dialog;

    DeletePostDialogDismissClickListener(FeedAdapter outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;

    }

    @Override
    public void onClick(final View v) {
        // Only the dialog is closed; no post is touched.
        dialog.dismiss();
    }

}
