/*
 * Forwards a tap on a background row's download text to ShopFragment.showBackgroundProgressLayout,
 * along with the tapped view.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class BackgroundDownloadButtonListener implements View.OnClickListener{

	final BackgroundAdapter adapter;
	
	BackgroundDownloadButtonListener(BackgroundAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		adapter.listener.showBackgroundProgressLayout(v);
	}
	
}
