/*
 * Drives the mention suggestion list under SendWepostActivity's title. After each edit it reads
 * the whole title, decides whether a mention is being typed, searches users by the text from the
 * last "@" and shows or hides someoneListView depending on whether matches came back.
 * mentionShowing keeps the list active while the title still contains an "@".
 */
package com.Alnolio.wepost.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Listen for text changes concerning mentions
 * 
 */
class MentionTextWatcher implements TextWatcher {

	final SendWepostActivity activity;

	MentionTextWatcher(SendWepostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A title of only whitespace hides the list and ends mention mode.
		if (activity.titleEdit.getText().toString().trim().length() > 0) {
			String fullTitle = activity.titleEdit.getText().toString();
			// A leading or trailing "@" starts mention mode.
			boolean flag1 = fullTitle.startsWith("@")
					|| fullTitle.endsWith("@");
			boolean flag2 = activity.mentionShowing && fullTitle.contains("@");
			boolean flag3 = fullTitle.endsWith("\t")
					&& fullTitle.endsWith(" ");
			if ((flag1 || flag2) && !flag3) {
				activity.mentionShowing = true;
				activity.searchMentionUsers(
						fullTitle.substring(fullTitle.lastIndexOf("@")));
				// searchMentionUsers fills mentionUsers, which is read straight after it.
				if (activity.mentionUsers.size() == 0) {
					activity.someoneListView.setVisibility(View.GONE);
					activity.mentionShowing = false;
				} else {
					activity.someoneListView.setVisibility(View.VISIBLE);
					activity.someoneListView.setAdapter(activity.userAdapter);
					if (activity.userAdapter == null) {
						activity.requestFollowings();
					}
					activity.userAdapter.updateUsers(activity.mentionUsers);
					activity.someoneListView
							.setOnItemClickListener(activity.new MentionClickListener());
				}
			} else {
				activity.someoneListView.setVisibility(View.GONE);
			}
		} else {
			activity.someoneListView.setVisibility(View.GONE);
			activity.mentionShowing = false;
		}
	}
}
