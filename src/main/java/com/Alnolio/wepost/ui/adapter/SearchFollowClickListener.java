package com.Alnolio.wepost.ui.adapter;

import android.view.View;

/**
 * Forwards a follow-icon tap to the activity, translating filtered positions into positions in
 * allUsers.
 */
class SearchFollowClickListener implements View.OnClickListener {

    /**
     * The position indexes displayedUsers while filtering and allUsers otherwise.
     */
    private final int position;
    final SearchFriendsAdapter adapter;

    SearchFollowClickListener(SearchFriendsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.filtering == true) {
            // map the filtered row back to matching rows of the full list
            int allPosition = 0;
            // The filtered rows are the full list's own user objects, so the full-list row that
            // holds the tapped user calls followUser. One tap therefore acts on a single row.
            for (int i = 0; i < this.adapter.allUsers.size(); i++) {
                // This compares identity (==), not equals, so an equal copy of a user never
                // matches. If no row matches, followUser is not called.
                if (adapter.allUsers.get(i) == adapter.displayedUsers.get(position)) {
                    allPosition = i;
                    adapter.activity.followUser(allPosition);
                    break;
                }
            }
        } else {
            // With no filter active, the displayed position already equals the full-list position.
            adapter.activity.followUser(position);
        }
    }
}
