/*
 * Forwards a tap on a writing paper row's cancel button to the ShopFragment's cancel-download
 * dialog, along with the tapped view.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class CancelDownloadListener implements View.OnClickListener{

	final WritingPaperAdapter adapter;
	
	CancelDownloadListener(WritingPaperAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// 2 marks the writing paper list
		adapter.listener.showCancelDownloadDialog(v, 2);
	}
	
}
