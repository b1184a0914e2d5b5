/*
 * Long-press handler on the content area of an own letter that opens the adapter's delete dialog
 * for the captured letter.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.PrivateLetter;

/**
 * 长按发出的私信，弹出删除对话框
 */
class ContentLongClickListener implements View.OnLongClickListener {
    final PrivateLetterAdapter adapter;
    private final PrivateLetter letter;

    ContentLongClickListener(PrivateLetterAdapter adapter, PrivateLetter letter) {
        this.adapter = adapter;
        this.letter = letter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.showDeleteDialog(letter);
        // Returning false leaves the long press unconsumed, so a click can still follow on
        // release.
        return false;
    }
}
