/*
 * Opens PersonHomePageActivity for the user at the stored position, passing the ID as the userID
 * extra; a tap on the signed-in user's own avatar does nothing. The user is looked up in the
 * adapter's current list when the tap happens.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.PersonHomePageActivity;

class PraiseAvatarClickListener implements View.OnClickListener{
	final PraiseStampAdapter owner;
	private final int position;
	PraiseAvatarClickListener(PraiseStampAdapter owner,int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		WP_User user = owner.users.get(position);
		String userID = user.getUser_ID();
		if(!userID.equals(AppState.currentUser.getUser_ID())){
			Intent intent = new Intent();
			intent.setClass(owner.activity, PersonHomePageActivity.class);
			intent.putExtra("userID", userID);
			owner.activity.startActivity(intent);
		}
	}

}
