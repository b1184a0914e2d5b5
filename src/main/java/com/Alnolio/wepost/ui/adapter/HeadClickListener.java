package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.util.EventTracker;

/**
 * Opens the profile of the user whose ID is stored as the clicked view's tag.
 */
class HeadClickListener implements OnClickListener {

	final CollectDetailsAdapter host;

	HeadClickListener(CollectDetailsAdapter collectDetailsAdapter) {
		super();
		this.host = collectDetailsAdapter;
	}

	@Override
	public void onClick(View view) {
		// Views without a tag are ignored and no event is logged.
		if (view.getTag() == null) {
			return;
		}
		EventTracker.getInstance()
				.onEvent(host.context, "ClickHead");
		// Clicking your own avatar logs the event but opens nothing.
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
