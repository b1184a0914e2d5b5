/*
 * Writes a fixed line to standard output when a tagged view is tapped.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class TagLogClickListener implements OnClickListener {

	final CollectDetailsAdapter host;

	TagLogClickListener(CollectDetailsAdapter collectDetailsAdapter) {
		super();
		this.host = collectDetailsAdapter;
	}

	@Override
	public void onClick(View view) {
		// Untagged views print nothing.
		if (view.getTag() == null) {
			return;
		}
		System.out.println("fuck");
	}
}
