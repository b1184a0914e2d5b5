/*
 * Opens post details in type 1 mode, which carries only the post ID captured when the listener was
 * built.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.ui.PostDetailsActivity;

class PostIdClickListener implements OnClickListener {

	final CollectDetailsAdapter host;
	private final String postId;

	PostIdClickListener(CollectDetailsAdapter collectDetailsAdapter,
			String postId) {
		super();
		this.host = collectDetailsAdapter;
		this.postId = postId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host.context, PostDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		// The ID may be null; it is passed on without a check.
		bundle.putString("postID", postId);
		intent.putExtras(bundle);
		host.context.startActivity(intent);
	}
}
