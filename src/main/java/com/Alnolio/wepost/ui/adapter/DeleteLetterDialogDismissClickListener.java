/*
 * Attached to the dialog layout's root view, so a tap on the dialog away from its delete button
 * just closes the shared dialog.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

/**
 * 取消删除私信
 */
class DeleteLetterDialogDismissClickListener implements View.OnClickListener {
    final PrivateLetterAdapter adapter;

    DeleteLetterDialogDismissClickListener(PrivateLetterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteDialog.dismiss();
    }
}
