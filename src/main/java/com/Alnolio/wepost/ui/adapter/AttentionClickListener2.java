package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.WP_User;

/**
 * Forwards a follow-icon tap to the activity, translating filtered positions into positions in
 * allUsers.
 */
class AttentionClickListener2 implements View.OnClickListener {

    private final int position;
    final SearchFriendsAdapter adapter;

    AttentionClickListener2(SearchFriendsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.filtering == true) {
            // map the filtered row back to matching rows of the full list
            int allPosition = 0;
            // Every full-list row whose nickname contains the tapped row's nickname calls
            // followUser. One tap may therefore act on several rows.
            for (int i = 0; i < this.adapter.allUsers.size(); i++) {
                if (((WP_User) adapter.allUsers.get(i)).getUser_nickname()
                        .contains(((WP_User) adapter.displayedUsers.get(position)).getUser_nickname())) {
                    allPosition = i;
                    adapter.activity.followUser(allPosition);
                }
            }
        } else {
            // With no filter active, the displayed position already equals the full-list position.
            adapter.activity.followUser(position);
        }
    }
}
