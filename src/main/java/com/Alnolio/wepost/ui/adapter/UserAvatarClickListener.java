/*
 * Opens PersonHomePageActivity for the user whose avatar was tapped, passing that user's ID as the
 * "userID" extra.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.PersonHomePageActivity;

class UserAvatarClickListener implements View.OnClickListener{

	final FollowUserListAdapter adapter;
	private final WP_User user;
	
	UserAvatarClickListener(FollowUserListAdapter adapter,WP_User user){
		this.adapter = adapter;
		this.user = user;
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the current user's own avatar does nothing. This check needs
		// AppState.currentUser and this user's ID to be non-null.
		if(user.getUser_ID().equals(AppState.currentUser.getUser_ID()))return;
		Intent intent = new Intent();
		intent.setClass(adapter.context, PersonHomePageActivity.class);
		intent.putExtra("userID", user.getUser_ID());
		adapter.context.startActivity(intent);
	}

}
