package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Round spinning progress indicator with no end value, shown while a list or detail loads.
 */
public class ProgressBarCircularIndeterminate extends ProgressBar {

	public ProgressBarCircularIndeterminate(Context context) {
		this(context, null);
	}

	public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
		// The platform's default progress style is the round spinner, and setIndeterminate keeps
		// it turning without a value.
		super(context, attrs, android.R.attr.progressBarStyle);
		setIndeterminate(true);
	}
}
