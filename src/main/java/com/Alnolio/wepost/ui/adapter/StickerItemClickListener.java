/*
 * Handles a tap on a sticker grid cell: it saves the cell's label view on the pager adapter and
 * hands the label's text to the selection listener, if one is registered.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Alnolio.wepost.R;

class StickerItemClickListener implements AdapterView.OnItemClickListener{
	
	final StickerPagerAdapter owner;
	
	StickerItemClickListener(StickerPagerAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.selectedText = (TextView) view.findViewById(R.id.tv_sticker_item);
		owner.notifySelected(owner.selectedText.getText().toString());
	}

}
