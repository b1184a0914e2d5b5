package com.Alnolio.wepost.ui;

import com.Alnolio.wepost.util.DisplayUtil;

/**
 * First load of InviteContactUserActivity: reads the phone's contacts and uploads their numbers,
 * so the server answers which of them are users.
 */
class DelayedRefreshTask implements Runnable {

	final InviteContactUserActivity activity;

	DelayedRefreshTask(InviteContactUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The contacts are stored on the activity first, because the upload that follows sends
		// their numbers.
		activity.contacts = DisplayUtil.getInstance().getPhoneContacts(activity);
		activity.uploadContacts();
	}
}
