/*
 * Forwards a tap on a writing paper row's download layout to ShopFragment.downloadWritingPaper,
 * along with the tapped view.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class DownloadLayoutListener implements View.OnClickListener{

	final WritingPaperAdapter adapter;
	
	DownloadLayoutListener(WritingPaperAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		adapter.listener.downloadWritingPaper(v);
	}

}
