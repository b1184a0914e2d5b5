/*
 * Backs the cancel entry of StatusAdapter's action dialog: it only closes the shared dialog and
 * changes no data.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final StatusAdapter adapter;

    DismissDialogListener(StatusAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.dialog.dismiss();
    }
}
