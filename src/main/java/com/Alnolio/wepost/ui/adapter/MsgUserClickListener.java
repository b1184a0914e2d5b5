/*
 * Click handler on a message's sender area that decides from the message type whether to open the
 * sender's home page.
 */
package com.Alnolio.wepost.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Alnolio.wepost.model.PushMsg;
import com.Alnolio.wepost.ui.PersonHomePageActivity;

class MsgUserClickListener implements View.OnClickListener {
	final PushMsgAdapter adapter;
	private final PushMsg message;

	MsgUserClickListener(PushMsgAdapter adapter, PushMsg message) {
		this.adapter = adapter;
		this.message = message;
	}

	// Opens the sender's home page; some types only when their fans list is open
	@Override
	public void onClick(View v) {
		int type = message.getType();
		// Types below 10 and the listed exceptions always open the page; every other type of 10 or
		// more opens it only when it is 10 or 12 and fans_open is 2. For example, type 12 with
		// fans_open 1 does nothing, type 13 never opens it, and type 5 always does.
		if (type >= 10
				&& type != 11
				&& type != 16
				&& type != 2101
				&& type != 2102
				&& type != 2201
				&& type != 2202
				&& type != 2301
				&& type != 2302
				&& type != 4101
				&& type != 4102
				&& type != 3101
				&& type != 3102) {
			if ((type == 10 || type == 12)
					&& message.getFans_open() == 2) {
				Intent intent = new Intent(adapter.context,
						PersonHomePageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userID", message.getUser_ID());
				intent.putExtras(bundle);
				adapter.context.startActivity(intent);
			}
		} else {
			Intent intent = new Intent(adapter.context,
					PersonHomePageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userID", message.getUser_ID());
			intent.putExtras(bundle);
			adapter.context.startActivity(intent);
		}
	}
}
