package com.Alnolio.wepost.model;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Carries the views to update once a voice file is ready: the play view, its progress bar, and the
 * kind of play view.
 */
public class VoiceModel {
	/**
	 * All three fields start as null or 0 until set; nothing here checks that the view and the
	 * progress bar belong together.
	 */
	private View view;
	private ProgressBar sbProgress;
	private int type;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public ProgressBar getSbProgress() {
		return sbProgress;
	}

	public void setSbProgress(ProgressBar sbProgress) {
		this.sbProgress = sbProgress;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
