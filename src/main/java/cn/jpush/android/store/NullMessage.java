/*
 * A message type that does no work: onStart is empty and handle reports false. convert copies the
 * shared header fields and extras into a new DefaultMessage, and leaves out the payload.
 */
package cn.jpush.android.store;

import android.content.Context;

import org.json.JSONObject;

public final class NullMessage extends BaseMessage {

	public JSONObject payload;

	public NullMessage() {
	}

	/**
	 * The copy shares the keys reference and whatever getExtras returns.
	 */
	public static BaseMessage convert(NullMessage msg) {
		BaseMessage newMsg = new DefaultMessage();
		newMsg.keys = msg.keys;
		newMsg.userId = msg.userId;
		newMsg.timestamp = msg.timestamp;
		newMsg.msgId = msg.msgId;
		newMsg.kind = msg.kind;
		newMsg.appKey = msg.appKey;
		newMsg.channel = msg.channel;
		newMsg.extraCategory = msg.extraCategory;
		newMsg.priority = msg.priority;
		newMsg.flag = msg.flag;
		newMsg.setExtras(msg.getExtras());
		return newMsg;
	}

	@Override
	public final void onStart(Context context) {
	}

	@Override
	protected final boolean handle(Context context, JSONObject json) {
		return false;
	}

}
