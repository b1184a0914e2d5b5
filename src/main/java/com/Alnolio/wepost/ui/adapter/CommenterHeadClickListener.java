/*
 * Opens PersonHomePageActivity with the commenter's user ID when a comment's avatar is clicked,
 * after recording a "ClickCommenterHead" event. Nothing opens for a comment with a null user ID or
 * one written by the signed-in user.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.Comment;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.util.EventTracker;

class CommenterHeadClickListener implements OnClickListener {

	final CommentAdapter adapter;

	private final Comment item;

	CommenterHeadClickListener(CommentAdapter adapter, Comment item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		EventTracker.getInstance().trackEvent(adapter.context, "ClickCommenterHead");
		// A null user ID skips navigation, which also keeps the equals call below from throwing.
		if (item.getUser_ID() != null) {
			// Tapping one's own avatar does nothing beyond the tracked event.
			if (!item.getUser_ID().equals(
					AppState.currentUser.getUser_ID())) {
				Bundle extras = new Bundle();
				extras.putString("userID", item.getUser_ID());
				Intent profileIntent = new Intent(adapter.context,
						PersonHomePageActivity.class);
				profileIntent.putExtras(extras);
				adapter.context.startActivity(profileIntent);
			}
		}
	}
}
