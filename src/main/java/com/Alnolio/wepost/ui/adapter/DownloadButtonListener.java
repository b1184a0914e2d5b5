/*
 * Forwards a tap on a writing paper row's download text to
 * ShopFragment.showWritingPaperProgressLayout, along with the view.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class DownloadButtonListener implements View.OnClickListener{

	final WritingPaperAdapter adapter;
	
	DownloadButtonListener(WritingPaperAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		adapter.listener.showWritingPaperProgressLayout(v);
	}
	
}
