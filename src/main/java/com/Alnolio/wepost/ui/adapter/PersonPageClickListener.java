/*
 * Opens the personal home page of the user whose ID is the tapped view's tag, logging the tap
 * first.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.util.EventTracker;

class PersonPageClickListener implements OnClickListener {

	final CollectDetailsAdapter host;

	PersonPageClickListener(CollectDetailsAdapter collectDetailsAdapter) {
		super();
		this.host = collectDetailsAdapter;
	}

	@Override
	public void onClick(View view) {
		if (view.getTag() == null) {
			return;
		}
		EventTracker.getInstance()
				.trackEvent(host.context, "ClickHead");
		// The tag is compared as a string, so tapping the signed-in user's own ID logs the event
		// but opens no page.
		if (!view.getTag().toString()
				.equals(AppState.currentUser.getUser_ID())) {
			Intent intent = new Intent(host.context,
					PersonHomePageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userID", view.getTag().toString());
			intent.putExtras(bundle);
			host.context.startActivity(intent);
		}
	}

}
