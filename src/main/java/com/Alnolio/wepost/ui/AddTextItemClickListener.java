package com.Alnolio.wepost.ui;

import android.view.View;
import android.widget.AdapterView;

import com.Alnolio.wepost.R;

/**
 * Applies the font tapped in the font list (lv_add_text) to the newest text. Each row's sample
 * text view (tv_ttf_item) carries the font's asset path in its tag.
 */
class AddTextItemClickListener implements AdapterView.OnItemClickListener {

	final AddTextActivity activity;

	AddTextItemClickListener(AddTextActivity addTextActivity) {
		this.activity = addTextActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		View fontView = view.findViewById(R.id.tv_ttf_item);
		// A row without the sample view or without a tag carries no font, so the tap is ignored.
		if (fontView == null || fontView.getTag() == null) {
			return;
		}
		// currentTextView is touched only when selectLastTextView() returns non-null; otherwise
		// the tap changes nothing.
		if (activity.selectLastTextView() != null) {
			activity.currentTextView.setFontPath(fontView.getTag().toString());
		}
	}
}
