/*
 * Routes a second-cell click. With user and posts set, its Integer tag starts the user animation.
 * With users set, its tag splits on two tabs into post and user JSON for the path animation.
 * Otherwise its Post tag starts the post animation.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.Post;

class ThreeItemSecondClickListener implements View.OnClickListener {

	ThreeItemSecondClickListener(ThreeItemAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void onClick(View v) {
		if (owner.user != null && owner.posts != null) {
			owner.startUserSelectAnimation((Integer) v.getTag(), owner.user, v);
		} else if (owner.users != null) {
			String[] posts = v.getTag().toString().split("\t\t");
			owner.startPathSelectAnimation(posts[0], posts[1], v);
		} else {
			owner.startPostSelectAnimation((Post) v.getTag(), v);
		}
	}

	final ThreeItemAdapter owner;
}
