/*
 * Click handler bound to one message that reads the message's type on each click and starts a
 * matching screen. Post-related types open the post details, the two 41xx types open a user's home
 * page, and the two 31xx types open the share screen through the adapter. Any type not listed does
 * nothing.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.Alnolio.wepost.model.PushMsg;
import com.Alnolio.wepost.ui.PersonHomePageActivity;
import com.Alnolio.wepost.ui.PostDetailsActivity;
import com.Alnolio.wepost.ui.SharePhoneWeiXiActivity;

class MsgTypeClickListener implements View.OnClickListener {
	final PushMsgAdapter adapter;
	private final PushMsg message;

	MsgTypeClickListener(PushMsgAdapter adapter, PushMsg message) {
		this.adapter = adapter;
		this.message = message;
	}

	// Opens the post, the user's home page or the share screen depending on the message type
	@Override
	public void onClick(View v) {
		int type = message.getType();
		// A post is opened only when the message has a non-empty post ID; the detail screen always
		// gets type 1.
		if (type == 3 || type == 4
				|| type == 2101 || type == 2102
				|| type == 2201 || type == 2202
				|| type == 2301 || type == 2302
				|| type == 5
				|| type == 6
				|| type == 7) {
			if (!TextUtils.isEmpty(message.getPost_ID())) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				bundle.putString("postID", message.getPost_ID());
				Intent intent = new Intent(adapter.context, PostDetailsActivity.class);
				intent.putExtras(bundle);
				adapter.context.startActivity(intent);
			}
		} else if (type == 4101
				|| type == 4102) {
			// An empty user ID leaves the click with no effect.
			if (!TextUtils.isEmpty(message.getUser_ID())) {
				Intent intent = new Intent(adapter.context,
						PersonHomePageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userID", message.getUser_ID());
				intent.putExtras(bundle);
				adapter.context.startActivity(intent);
			}
		} else if(type == 3101){
			Bundle bundle = new Bundle();
			bundle.putInt("shareType", 1);
			adapter.startActivityWithExtras(SharePhoneWeiXiActivity.class, bundle);
		} else if(type == 3102){
			Bundle bundle = new Bundle();
			bundle.putInt("shareType", 2);
			adapter.startActivityWithExtras(SharePhoneWeiXiActivity.class, bundle);
		}
	}
}
