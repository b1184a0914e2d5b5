/*
 * Handles a tap on the follow row of the adapter's shared popup: closes the popup, then passes the
 * user of the post stored in the tapped view's tag to the activity's follow toggle.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.SendPicture;

final class AttentionClickListener implements View.OnClickListener {
	final PublicListAdapter owner;

	AttentionClickListener(PublicListAdapter publiclistadapter) {
		owner = publiclistadapter;
	}

	@Override
	public void onClick(android.view.View view) {
		owner.popupWindow.dismiss();
		if (view.getTag() != null && (view.getTag() instanceof SendPicture)) {
			SendPicture picture = (SendPicture) view.getTag();
			owner.activity.toggleUserFollow(picture.getUserinfo());
		}
	}
}
