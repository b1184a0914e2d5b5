/*
 * Forwards a tap on a background row's cancel button to the ShopFragment's cancel-download dialog,
 * along with the tapped view.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class BackgroundCancelListener implements View.OnClickListener{

	final BackgroundAdapter adapter;
	
	BackgroundCancelListener(BackgroundAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// 1 marks the background list
		adapter.listener.showCancelDownloadDialog(v, 1);
	}
	
}
