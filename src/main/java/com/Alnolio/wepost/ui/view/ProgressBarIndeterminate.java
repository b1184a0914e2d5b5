package com.Alnolio.wepost.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Thin horizontal progress bar that runs without an end value, shown while a page loads.
 */
public class ProgressBarIndeterminate extends ProgressBar {

	public ProgressBarIndeterminate(Context context) {
		this(context, null);
	}

	public ProgressBarIndeterminate(Context context, AttributeSet attrs) {
		// The horizontal style gives the thin bar, and setIndeterminate makes it animate with no
		// progress value.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(true);
	}
}
