/*
 * Text watcher for the comment box that caps the visible length at 140 and drives the @-mention
 * suggestions. onTextChanged stores the latest text, and afterTextChanged, which Android calls
 * after it, reads that text. Past the cap, it removes the character before the cursor. It then
 * turns mention mode on or off and shows either the mention list, filled from mentionCandidates,
 * or the other list.
 */
package com.Alnolio.wepost.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.Alnolio.wepost.util.CommonHelper;

class CommentTextWatcher implements TextWatcher {

	final CommentActivity activity;
	private CharSequence  text;                // 最新输入框文字
	private int           selectionStart;      // 最新光标的起始位置
	private int           selectionEnd;      // 最新光标的终止位置

	CommentTextWatcher(CommentActivity commentActivity) {
		this.activity = commentActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Kept so afterTextChanged can test the length of the text that was just changed.
		text = s;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = activity.messageEdit.getSelectionStart();
		selectionEnd = activity.messageEdit.getSelectionEnd();

		// Length is measured by the helper's visibleLength, not by String.length().
		if (CommonHelper.getInstance().visibleLength(text.toString()) > 140) {
			if (selectionStart > 0) {
				// Removes the character before the cursor plus any selection: a cursor at 141 with
				// no selection deletes range 140 to 141.
				s.delete(selectionStart - 1, selectionEnd);
				// setText fires this watcher again with the shorter text, and the cursor is then
				// moved to the end.
				activity.messageEdit.setText(s);
				activity.messageEdit.setSelection(s.length());
			}
		}
		// Text that is empty or only whitespace falls to the final else, which hides the mention
		// list and leaves mention mode.
		if (activity.messageEdit.getText().toString().trim().length() > 0) {
			String input = activity.messageEdit.getText().toString();
			// An "@" at the start or end begins mention mode. Once the mode is on, an "@" anywhere
			// keeps it going.
			if (input.startsWith("@") || input.endsWith("@") || (activity.mentionMode && input.contains("@"))) {
				if (!input.endsWith("\t") || !input.endsWith(" ")) {
					activity.mentionMode = true;
					// The filter gets everything from the last "@" onward, so "hi @jo" is filtered
					// by "@jo".
					activity.filterMentions(input.substring(input.lastIndexOf("@")));
					activity.setListVisible(true);
					// With no matches, the mention list is hidden and mention mode ends until a
					// new "@" starts it.
					if (activity.mentionCandidates.size() == 0) {
						activity.someoneListView.setVisibility(View.GONE);
						activity.mentionMode = false;
					} else {
						activity.someoneListView.setVisibility(View.VISIBLE);
						// The two lists swap: the mention list is shown and the other list hidden.
						activity.setListVisible(false);
						activity.someoneListView.setAdapter(activity.followingAdapter);
						// The adapter is set on the list before this null check, and updateUsers is
						// then called on followingAdapter.
						if (null == activity.followingAdapter) {
							activity.loadFollowings();
						}
						activity.followingAdapter.updateUsers(activity.mentionCandidates);
						// A new item click listener is set on every keystroke that has matches.
						activity.someoneListView.setOnItemClickListener(activity.new MentionClickListener());
					}
				}
			} else {
				activity.setListVisible(true);
				activity.someoneListView.setVisibility(View.GONE);
			}
		} else {
			activity.setListVisible(true);
			activity.someoneListView.setVisibility(View.GONE);
			activity.mentionMode = false;
		}
	}

}
