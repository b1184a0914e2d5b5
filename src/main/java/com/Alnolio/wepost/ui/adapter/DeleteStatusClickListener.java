/*
 * Handles the delete entry of StatusAdapter's action dialog. It closes the shared dialog first and
 * then asks SelectStatusActivity to remove the status at the position captured when the dialog was
 * opened.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class DeleteStatusClickListener implements View.OnClickListener {
    private final int position;
    final StatusAdapter adapter;

    DeleteStatusClickListener(StatusAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.dialog.dismiss();
        adapter.activity.removeStatus(position);
    }
}
