/*
 * Opens PersonHomePageActivity for the user of a tapped search row, passing that user's ID as the
 * "userID" extra.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.PersonHomePageActivity;

class FriendClickListener implements View.OnClickListener {
    private final WP_User user;
    final SearchFriendsAdapter adapter;

    FriendClickListener(SearchFriendsAdapter adapter, WP_User user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // Tapping one's own row does nothing. The row's user ID and AppState.currentUser must both
        // be non-null here, because equals is called on the first and getUser_ID on the second.
        if (user.getUser_ID().equals(AppState.currentUser.getUser_ID()))
            return;
        Intent friendSpaceIntent = new Intent();
        friendSpaceIntent.setClass(this.adapter.activity,
                PersonHomePageActivity.class);
        // The launch carries FLAG_ACTIVITY_NEW_TASK, and the task it starts is kept out of the
        // recent-apps list.
        friendSpaceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        friendSpaceIntent.putExtra("userID", user.getUser_ID());
        adapter.activity.startActivity(friendSpaceIntent);
    }
}
