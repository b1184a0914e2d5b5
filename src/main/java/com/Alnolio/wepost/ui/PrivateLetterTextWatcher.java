/*
 * Watches the message field. onTextChanged stores the trimmed text. afterTextChanged uses it to
 * cut input once the visible length passes 140, then shows the send button when there is non-blank
 * text and the voice button otherwise.
 */
package com.Alnolio.wepost.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.Alnolio.wepost.util.CommonHelper;

class PrivateLetterTextWatcher implements TextWatcher {
    /**
     * Trimmed text stored by onTextChanged and read later by afterTextChanged.
     */
    private String text;
    private int selectionStart;
    private int selectionEnd;

    final PrivateLetterDetailsActivity activity;

    PrivateLetterTextWatcher(PrivateLetterDetailsActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.text = this.activity.messageEdit.getText().toString().trim();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        this.selectionStart = this.activity.messageEdit.getSelectionStart();
        this.selectionEnd = this.activity.messageEdit.getSelectionEnd();
        // Above 140 visible characters, the span from one character before the cursor to the
        // selection end is removed. For example, with the caret at 141 and no selection, character
        // 140 is removed. A caret at 0 skips the cut.
        if (CommonHelper.getInstance().visibleLength(this.text) > 140 && this.selectionStart > 0) {
            s.delete(this.selectionStart - 1, this.selectionEnd);
            // Setting the text fires this watcher again, so the whole check runs once more.
            this.activity.messageEdit.setText(s);
            this.activity.messageEdit.setSelection(this.text.length());
        }
        // Text made only of spaces counts as empty.
        if (this.activity.messageEdit.getText().toString().trim().length() > 0) {
            this.activity.sendButton.setVisibility(View.VISIBLE);
            this.activity.voiceButton.setVisibility(View.GONE);
            return;
        }
        this.activity.sendButton.setVisibility(View.GONE);
        this.activity.voiceButton.setVisibility(View.VISIBLE);
        // The adapter is set again only when the field is empty.
        this.activity.listView.setAdapter(this.activity.adapter);
    }
}
