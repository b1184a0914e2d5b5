package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;

import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.PostDetailsActivity;
import com.alibaba.fastjson.JSON;

/**
 * When the select animation of a cell ends, opens the post at that index of the adapter's posts,
 * with its user, on the post detail page.
 */
class UserSelectAnimationListener implements Animation.AnimationListener {
	final ThreeItemAdapter adapter;
	private final int position;
	private final WP_User user;

	UserSelectAnimationListener(ThreeItemAdapter adapter, int position, WP_User user) {
		this.adapter = adapter;
		this.position = position;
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
		// The post is looked up by position when the animation ends. If adapter.posts changed
		// meanwhile, this picks another post or throws IndexOutOfBoundsException.
		bundle.putString("post", JSON.toJSONString(adapter.posts.get(position)));
		bundle.putString("user", JSON.toJSONString(user));
		bundle.putInt("type", 2);
		// pos is sent in addition to the type 2 extras that PathSelectAnimationListener also
		// sends.
		bundle.putInt("pos", position);
		Intent intent = new Intent(adapter.context, PostDetailsActivity.class);
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);
	}
}
