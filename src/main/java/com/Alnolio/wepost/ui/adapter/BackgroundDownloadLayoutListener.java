/*
 * Forwards a tap on a background row's download layout to ShopFragment.downloadBackground, along
 * with the tapped view.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class BackgroundDownloadLayoutListener implements View.OnClickListener{

	final BackgroundAdapter adapter;
	
	BackgroundDownloadLayoutListener(BackgroundAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		adapter.listener.downloadBackground(v);
	}

}
