package com.Alnolio.wepost.ui;

/**
 * Loads the full college list ("college") when run.
 */
class CollegeInitRunnable implements Runnable {

	final CollegeSelectedActivity activity;

	CollegeInitRunnable(CollegeSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// An empty keyword with "college" is what loads the full list.
		activity.requestColleges("", "college");
	}
}
