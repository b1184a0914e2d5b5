/*
 * Forwards a tap on a push row to PushMsgAdapter.handleItemClick, then blocks further taps on that
 * view for 500 ms and restores itself afterwards through RestoreClickListenerTask.
 */
package com.Alnolio.wepost.ui.adapter;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.model.PushMsg;

class PushClickListener implements OnClickListener {

	final PushMsgAdapter	adapter;
	private final PushMsg	pushMsg;
	private final int		type;

	PushClickListener(PushMsgAdapter adapter, PushMsg pushMsg, int type) {
		this.adapter = adapter;
		this.pushMsg = pushMsg;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		// 暂时屏蔽点击
		v.setOnClickListener(null);
		adapter.handleItemClick(pushMsg, type);
		// The Handler uses the looper of the thread running onClick, which is the UI thread, so
		// the restore also runs there.
		new Handler().postDelayed(new RestoreClickListenerTask(this, v, this), 500);
	}
}
