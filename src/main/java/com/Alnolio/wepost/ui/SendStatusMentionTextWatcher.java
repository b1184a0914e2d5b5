/*
 * Text watcher on the status text that shows the send button while the text is non-blank and
 * drives an @-mention suggestion list. The list is used when the text starts or ends with @, or
 * when a mention is pending and the text contains @. In that case it filters users by the text
 * from the last @ onward and shows any matches in someoneList; otherwise it hides the list.
 */
package com.Alnolio.wepost.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SendStatusMentionTextWatcher implements TextWatcher {
    final SendStatusActivity activity;

    SendStatusMentionTextWatcher(SendStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.activity.statusContent.getText().toString().trim().length() > 0) {
            this.activity.btnRight.setVisibility(View.VISIBLE);
            String mentionString = this.activity.statusContent.getText().toString();
            // mentionPending keeps suggestions live once the @ is no longer last: "hi @" sets it,
            // and "hi @a" still passes because the flag is set and the text contains @.
            if ((mentionString.startsWith("@") || mentionString.endsWith("@") || (this.activity.mentionPending && mentionString.contains("@"))) && !(mentionString.endsWith("\t") && mentionString.endsWith(" "))) {
                this.activity.mentionPending = true;
                // Only the part from the last @ is used, so "hi @bo" filters on "@bo".
                this.activity.filterMatchedUsers(mentionString.substring(mentionString.lastIndexOf("@")));
                // No matches hides the list and clears mentionPending, so the text must again
                // start or end with @ before suggestions reopen.
                if (this.activity.matchedUsers.size() == 0) {
                    this.activity.someoneList.setVisibility(View.GONE);
                    this.activity.mentionPending = false;
                    return;
                }
                this.activity.someoneList.setVisibility(View.VISIBLE);
                this.activity.someoneList.setAdapter(this.activity.userAdapter);
                // The followings are requested if the adapter is missing, but updateUsers is still
                // called on it afterwards.
                if (this.activity.userAdapter == null) {
                    this.activity.requestFollowings();
                }
                this.activity.userAdapter.updateUsers(this.activity.matchedUsers);
                // A new MentionClickListener is attached on every edit that has matches.
                this.activity.someoneList.setOnItemClickListener(this.activity.new MentionClickListener());
                return;
            }
            this.activity.someoneList.setVisibility(View.GONE);
            return;
        }
        // Blank text hides both the suggestions and the send button and ends any pending mention.
        this.activity.someoneList.setVisibility(View.GONE);
        this.activity.mentionPending = false;
        this.activity.btnRight.setVisibility(View.GONE);
    }
}
