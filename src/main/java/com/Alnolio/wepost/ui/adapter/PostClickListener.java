/*
 * Opens post details for a post and its user captured at construction, handing both over as JSON
 * strings.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.WP_User;
import com.Alnolio.wepost.ui.PostDetailsActivity;
import com.alibaba.fastjson.JSON;

class PostClickListener implements OnClickListener {

	final CollectDetailsAdapter host;
	private final Post post;
	private final WP_User user;

	PostClickListener(CollectDetailsAdapter collectDetailsAdapter, Post post,
			WP_User user) {
		super();
		this.host = collectDetailsAdapter;
		this.post = post;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host.context, PostDetailsActivity.class);
		Bundle bundle = new Bundle();
		// Type 2 tells the details screen that full objects follow, not just an ID.
		bundle.putInt("type", 2);
		// fastjson writes the objects as they are at the moment of the tap, so later changes to
		// them are not seen.
		bundle.putString("post", JSON.toJSONString(post));
		bundle.putString("user", JSON.toJSONString(user));
		intent.putExtras(bundle);
		host.context.startActivity(intent);
	}
}
