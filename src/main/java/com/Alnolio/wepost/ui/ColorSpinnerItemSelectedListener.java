/*
 * Applies colors picked from the text-color and shadow-color selectors to AddTextActivity's
 * current text view, reading each color string from the tag on the selected item's image.
 */
package com.Alnolio.wepost.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;

import com.Alnolio.wepost.R;

/**
 * Listens for changes in the color spinner
 * 
 */
class ColorSpinnerItemSelectedListener implements OnItemSelectedListener {

	final AddTextActivity activity;

	ColorSpinnerItemSelectedListener(AddTextActivity addTextActivity) {
		this.activity = addTextActivity;
	}

	// Update the text or shadow color
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		final ImageView colorImage = (ImageView) view
				.findViewById(R.id.iv_color_adapter_item);
		switch (parent.getId()) {
		case R.id.gy_text_color:
			// The first text-color selection after pendingInit is set is swallowed and the flag
			// cleared, so setting the selector up does not recolor the text.
			if (activity.pendingInit) {
				activity.pendingInit = false;
				return;
			}
			// Makes sure currentTextView points at a view before it is recolored.
			activity.selectLastTextView();
			// Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException on
			// an unknown string.
			String textColorStr = (String) colorImage.getTag();
			activity.textColorPreview.setBackgroundColor(Color
					.parseColor(textColorStr));
			activity.currentTextView.setTextColor(Color.parseColor(textColorStr));
			break;
		case R.id.gy_shadow_color:
			// The shadow selector has no skip flag and updates no preview.
			activity.selectLastTextView();
			String shadowColorStr = (String) colorImage.getTag();
			activity.currentTextView.setShadowColor(Color
					.parseColor(shadowColorStr));
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
