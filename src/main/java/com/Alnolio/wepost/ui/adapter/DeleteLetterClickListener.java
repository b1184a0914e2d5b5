/*
 * Delete action of the confirmation dialog: it closes the adapter's shared dialog first and then
 * asks the details activity to delete the captured letter.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.PrivateLetter;

/**
 * 删除这条私信
 */
class DeleteLetterClickListener implements View.OnClickListener {
    final PrivateLetterAdapter adapter;
    private final PrivateLetter letter;

    DeleteLetterClickListener(PrivateLetterAdapter adapter, PrivateLetter letter) {
        this.adapter = adapter;
        this.letter = letter;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteDialog.dismiss();
        adapter.detailsActivity.deleteLetter(letter);
    }

}
