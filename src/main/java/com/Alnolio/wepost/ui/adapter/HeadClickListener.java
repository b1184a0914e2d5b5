package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.OffUser;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.PublicHomePageActivity;
import com.Alnolio.wepost.util.EventTracker;

/**
 * Opens the profile of the user whose ID is stored as the clicked view's tag.
 * <p>
 * For PublicListAdapter: the tag is an OffUser, whose business home page opens.
 */
class HeadClickListener implements OnClickListener {

	/**
	 * Exactly one of host and owner is set, depending on the constructor used.
	 */
	final CollectDetailsAdapter host;
	final PublicListAdapter owner;

	HeadClickListener(CollectDetailsAdapter collectDetailsAdapter) {
		super();
		this.host = collectDetailsAdapter;
		this.owner = null;
	}

	HeadClickListener(PublicListAdapter owner) {
		this.host = null;
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// The owner path handles list rows and always returns, so the host path below never runs
		// for it.
		if (owner != null) {
			Object object = view.getTag();
			if (object != null) {
				// The event is logged for any non-null tag, even one that is not an OffUser.
				EventTracker.getInstance().trackEvent(owner.context, "ClickHead");
				// Only an OffUser tag opens a page; any other tag type does nothing more.
				if (object instanceof OffUser) {
					OffUser use = (OffUser) object;
					Intent intent = new Intent(owner.context, PublicHomePageActivity.class);
					intent.putExtra("business_id", use.getId());
					intent.putExtra("business_name", use.getCompany_name());
					owner.context.startActivity(intent);
				}
			}
			return;
		}
		// In the host path the tag is compared by its string form, so it may be any object whose
		// toString gives a user ID.
		if (view.getTag() == null) {
			return;
		}
		EventTracker.getInstance()
				.trackEvent(host.context, "ClickHead");
		// Tapping the signed-in user's own head opens nothing; AppState.currentUser must be set,
		// or this line fails.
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
