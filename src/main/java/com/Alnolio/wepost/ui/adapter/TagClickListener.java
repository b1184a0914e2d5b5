/*
 * Opens a profile page chosen by the type of the tapped view's tag, logging the tap first.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.model.ShowCollectData;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.ActivityPhotoActivity;
import com.Alnolio.wepost.ui.PublicHomePageActivity;
import com.Alnolio.wepost.util.EventTracker;

class TagClickListener implements OnClickListener {

	final CollectDetailsAdapter host;

	TagClickListener(CollectDetailsAdapter collectDetailsAdapter) {
		super();
		this.host = collectDetailsAdapter;
	}

	@Override
	public void onClick(View view) {
		if (view.getTag() == null) {
			return;
		}
		// The event is logged for any non-null tag, even one that matches neither type below.
		EventTracker.getInstance()
				.trackEvent(host.context, "ClickHead");
		// A WP_User tag opens the public home page with its ID and company name.
		if (view.getTag() instanceof WP_User) {
			WP_User backUser = (WP_User) view.getTag();
			Intent intent = new Intent(host.context, PublicHomePageActivity.class);
			intent.putExtra("business_id", backUser.getId());
			intent.putExtra("business_name", backUser.getCompany_name());
			host.context.startActivity(intent);
		}else if(view.getTag() instanceof ShowCollectData){
			ShowCollectData data = (ShowCollectData) view.getTag();
			Intent intent = new Intent(host.context, ActivityPhotoActivity.class);
			intent.putExtra("user_id", data.getBusiness_ID());
			intent.putExtra("business_id", data.getUserinfo().getId());
			host.context.startActivity(intent);
		}
	}
}
