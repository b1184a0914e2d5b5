/*
 * Runnable that asks the photo activity to reload its posts, passing "0", the tag
 * "activity_posts_refresh" and true.
 */
package com.Alnolio.wepost.ui;

class ActivityPhotoRefreshTask implements Runnable {

	final ActivityPhotoActivity activity;

	ActivityPhotoRefreshTask(ActivityPhotoActivity activityphoto) {
		this.activity = activityphoto;
	}

	@Override
	public void run() {
		activity.requestActivityPosts("0", "activity_posts_refresh", true);
	}

}
