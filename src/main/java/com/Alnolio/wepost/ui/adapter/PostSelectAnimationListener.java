package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;

import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.ui.PostDetailsActivity;

/**
 * When the select animation of a cell ends, opens the cell's post on the post detail page, which
 * loads it by its id.
 */
class PostSelectAnimationListener implements Animation.AnimationListener {
	final ThreeItemAdapter adapter;
	private final Post post;

	PostSelectAnimationListener(ThreeItemAdapter adapter, Post post) {
		this.adapter = adapter;
		// The post must be non-null by the end of the animation, because its id is read then, not
		// at construction.
		this.post = post;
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
		// Only the id travels, unlike the type 2 listeners, which send the post and user as JSON.
		bundle.putInt("type", 1);
		bundle.putString("postID", post.getPost_ID());
		Intent intent = new Intent(adapter.context, PostDetailsActivity.class);
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);
	}
}
