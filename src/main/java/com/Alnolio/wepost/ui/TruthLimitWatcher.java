/*
 * Keeps the message box within 140 visible characters by deleting the character before the cursor
 * whenever an edit pushes the text past that limit.
 */
package com.Alnolio.wepost.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.Alnolio.wepost.util.CommonHelper;

/**
 * 给EditText添加监听事件 限制输入字符 例如微博输入文字不能超过140
 */
class TruthLimitWatcher implements TextWatcher {
	final TruthDetailActivity owner;
	private String text;
	private int selectionStart;
	private int selectionEnd;

	TruthLimitWatcher(final TruthDetailActivity activity) {
		owner = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Saves the trimmed text after each change for the length check in afterTextChanged.
		text = owner.messageEdit.getText().toString().trim();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = owner.messageEdit.getSelectionStart();
		selectionEnd = owner.messageEdit.getSelectionEnd();

		// Length is counted with CommonHelper.visibleLength, not String.length. A cursor at
		// position 0 leaves the text alone.
		if (CommonHelper.getInstance().visibleLength(text) > 140
				&& selectionStart > 0) {
			// For example, typing a 141st character with the cursor at 141 deletes the range 140
			// to 141. The cursor is then moved to the saved text's length.
			s.delete(selectionStart - 1, selectionEnd);
			owner.messageEdit.setText(s);
			owner.messageEdit.setSelection(text.length());
		}

		owner.messageEdit.getText().toString().trim().length();
	}
}
