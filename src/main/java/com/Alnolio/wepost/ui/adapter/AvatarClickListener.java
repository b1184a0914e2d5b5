/*
 * Opens the home page of the user shown in a ForbiddenListAdapter row when the avatar is tapped:
 * the user's ID goes into the "userID" extra and the screen is started from the adapter's context.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.Alnolio.wepost.model.Friend;
import com.Alnolio.wepost.ui.PersonHomePageActivity;

class AvatarClickListener implements View.OnClickListener {
    final ForbiddenListAdapter forbiddenListAdapter;
    private final Friend friend;

    AvatarClickListener(ForbiddenListAdapter forbiddenListAdapter, Friend friend) {
        this.forbiddenListAdapter = forbiddenListAdapter;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(forbiddenListAdapter.context, PersonHomePageActivity.class);
        intent.putExtra("userID", friend.getUser_ID());
        forbiddenListAdapter.context.startActivity(intent);
    }
}
