/*
 * Click handler that opens the detail screen for one message's post, passing type 1 and the post
 * ID. It does nothing when the message carries no post ID.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.Alnolio.wepost.model.PushMsg;
import com.Alnolio.wepost.ui.PostDetailsActivity;

class PostOpenClickListener implements View.OnClickListener {
	final PushMsgAdapter adapter;
	private final PushMsg message;

	PostOpenClickListener(PushMsgAdapter adapter, PushMsg message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		// An empty or missing post ID makes the click a no-op.
		if (!TextUtils.isEmpty(message.getPost_ID())) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("postID", message.getPost_ID());
			Intent intent = new Intent(adapter.context, PostDetailsActivity.class);
			intent.putExtras(bundle);
			adapter.context.startActivity(intent);
		}
	}
}
