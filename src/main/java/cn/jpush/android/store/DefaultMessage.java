package cn.jpush.android.store;

import android.content.Context;

import org.json.JSONObject;

/**
 * The plain message: it keeps the JSON it handles as its extras, and on start saves itself in
 * MessageDatabase under its message id.
 */
public class DefaultMessage extends BaseMessage {

	public DefaultMessage() {
	}

	@Override
	public void onStart(Context context) {
		// If handle never succeeded, the saved extras are null.
		MessageDatabase.saveMessage(context, this, msgId, getExtras());
	}

	@Override
	protected boolean handle(Context context, JSONObject json) {
		// A null JSON leaves any earlier extras as they were.
		if (json == null) {
			return false;
		}
		setExtras(json.toString());
		return true;
	}
}
