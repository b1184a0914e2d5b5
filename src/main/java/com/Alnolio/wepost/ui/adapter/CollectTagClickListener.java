/*
 * Opens the adapter's delete popup for the ShowCollectData held in the tapped view's tag.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.model.ShowCollectData;

class CollectTagClickListener implements OnClickListener {

	final CollectDetailsAdapter host;

	CollectTagClickListener(CollectDetailsAdapter collectDetailsAdapter) {
		super();
		this.host = collectDetailsAdapter;
	}

	@Override
	public void onClick(View v) {
		// Untagged views are ignored, so the popup never opens without data.
		if (v.getTag() == null) {
			return;
		}
		ShowCollectData data = (ShowCollectData) v.getTag();
		host.showDeletePopup(v, data);
	}
}
