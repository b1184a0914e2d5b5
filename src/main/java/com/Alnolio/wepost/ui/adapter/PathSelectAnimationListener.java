package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;

import com.Alnolio.wepost.ui.PostDetailsActivity;

/**
 * When the select animation of a cell ends, opens the cell's post, given with its user as JSON,
 * on the post detail page.
 */
class PathSelectAnimationListener implements Animation.AnimationListener {
	final ThreeItemAdapter adapter;
	/**
	 * post and user are already JSON strings and go into the bundle unchanged.
	 */
	private final String post;
	private final String user;

	PathSelectAnimationListener(ThreeItemAdapter adapter, String post, String user) {
		this.adapter = adapter;
		this.post = post;
		this.user = user;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Bundle bundle = new Bundle();
		bundle.putString("post", post);
		bundle.putString("user", user);
		// Type 2 goes with the full post and user strings. PostSelectAnimationListener sends type
		// 1 with only a postID instead.
		bundle.putInt("type", 2);
		Intent intent = new Intent(adapter.context, PostDetailsActivity.class);
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);
	}
}
