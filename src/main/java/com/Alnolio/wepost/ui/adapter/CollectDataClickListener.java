/*
 * Handles a tap in a collected item's popup: it closes the popup, then either cancels the
 * collection or opens the collect dialog screen, both through the adapter's activity.
 */
package com.Alnolio.wepost.ui.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.ShowCollectData;
import com.Alnolio.wepost.ui.CollectDialogActivity;

class CollectDataClickListener implements OnClickListener {

	final CollectDetailsAdapter host;
	private final ShowCollectData data;

	CollectDataClickListener(CollectDetailsAdapter collectDetailsAdapter,
			ShowCollectData data) {
		super();
		this.host = collectDetailsAdapter;
		this.data = data;
	}

	@Override
	public void onClick(View view) {
		host.popupWindow.dismiss();
		// A status of 1 means the item is already collected, so the tap undoes it; any other value
		// opens the dialog instead.
		if (data.getCollect_status() == 1) {
			host.activity.cancelCollect(data);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			bundle.putString("url", data.getUrl());
			bundle.putString("post_id", data.getPost_ID());
			// Float.parseFloat throws on a null or non-numeric string; a scale of "0" is left out
			// of the bundle, while "1.5" is passed as 1.5.
			Float scale = Float.parseFloat(data.getScale());
			if (scale != 0) {
				bundle.putFloat("scale", scale);
			}
			host.activity.openActivity(CollectDialogActivity.class, bundle);
			host.activity.overridePendingTransition(
					R.anim.centre_scale, R.anim.push_left_out);
		}
	}
}
