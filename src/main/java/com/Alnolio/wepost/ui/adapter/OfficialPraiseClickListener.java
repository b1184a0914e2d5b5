/*
 * Sends a praise for the official item held in the tapped view's tag through the adapter's
 * activity.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.model.ShowCollectData;

class OfficialPraiseClickListener implements OnClickListener {

	final CollectDetailsAdapter host;

	OfficialPraiseClickListener(CollectDetailsAdapter collectDetailsAdapter) {
		super();
		this.host = collectDetailsAdapter;
	}

	@Override
	public void onClick(View v) {
		// No null check is made here, so an untagged view passes null on.
		ShowCollectData backData = (ShowCollectData) v.getTag();
		host.activity.sendOfficialPraise(backData);
	}
}
