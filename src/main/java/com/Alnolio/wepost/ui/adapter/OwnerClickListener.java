/*
 * Shares a collected item, choosing the share call by whether the item's owner is the signed-in
 * user.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.Alnolio.wepost.AppState;
import com.Alnolio.wepost.model.WP_User;

class OwnerClickListener implements OnClickListener {

	final CollectDetailsAdapter host;
	private final WP_User user;
	private final int position;

	OwnerClickListener(CollectDetailsAdapter collectDetailsAdapter, WP_User user, int position) {
		super();
		this.host = collectDetailsAdapter;
		this.user = user;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Owners share by ID and everyone else through the general share call;
		// AppState.currentUser must be set.
		if(user.getUser_ID().equals(AppState.currentUser.getUser_ID())){
			// The clicked view must be a LinearLayout, or the cast fails.
			host.activity.shareCollectItemById((LinearLayout) v, position);
		}else{
			host.activity.shareCollectItem((LinearLayout) v, position);
		}
	}
}
