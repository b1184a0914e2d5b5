/*
 * Routes a first-cell click. With user and posts set, the Integer tag starts the user animation.
 * With users set and a tag that is not a Post, the tag splits on two tabs into post and user JSON
 * for the path animation, and a tag with one part is ignored. Otherwise the Post animation runs.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.Post;

class ThreeItemFirstClickListener implements View.OnClickListener {

	ThreeItemFirstClickListener(ThreeItemAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void onClick(View v) {
		if (owner.user != null && owner.posts != null) {
			owner.startUserSelectAnimation((Integer) v.getTag(), owner.user, v);
		} else if (owner.users != null && !(v.getTag() instanceof Post)) {
			String[] posts = v.getTag().toString().split("\t\t");
			if (posts.length < 2) return;
			owner.startPathSelectAnimation(posts[0], posts[1], v);
		} else {
			owner.startPostSelectAnimation((Post) v.getTag(), v);
		}
	}

	final ThreeItemAdapter owner;
}
