/*
 * Keeps each picture's description in step with its row's text field by writing the text into the
 * SendPicture at that row's position after every edit.
 */
package com.Alnolio.wepost.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;

class DescriptionWatcher implements TextWatcher {
	
	final PictureAdapter adapter;
	private PictureAdapter.PictureViewHolder holder;
	
	
	public DescriptionWatcher(PictureAdapter adapter, PictureAdapter.PictureViewHolder holder){
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// The position is read from the tag on each change rather than fixed at construction,
		// because getView re-tags the same recycled EditText for whichever row it now shows. The
		// setText call in getView also fires this watcher.
		int position = (Integer) holder.descriptionView.getTag();
		// Null text and empty text both store "", so this watcher never leaves a description null.
		if (s != null && !"".equals(s.toString())) {
			adapter.pictures.get(position).setDescription(s.toString());
		} else {
			adapter.pictures.get(position).setDescription("");
		}
	}
}
