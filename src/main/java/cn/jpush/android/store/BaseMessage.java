package cn.jpush.android.store;

import android.content.Context;

import org.json.JSONObject;

/**
 * A push message as the store keeps it: its ids and routing fields, the channel and category it
 * is saved under (MessageDatabase.saveMessage) and its extras.
 */
public abstract class BaseMessage {

	/**
	 * The fields are public and set directly by whoever builds the message; only extras has
	 * accessors.
	 */
	public String keys;
	public String userId;
	public long timestamp;
	public String msgId;
	public int kind;
	public String appKey;
	public int priority;
	public int flag;
	public String channel;
	public String extraCategory;
	/**
	 * Stays null until a subclass's handle accepts some JSON.
	 */
	private String extras;

	public String getExtras() {
		return extras;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	/**
	 * Called once the message has been handled; DefaultMessage saves itself here.
	 */
	public abstract void onStart(Context context);

	/**
	 * Returns false when nothing was taken from the JSON.
	 */
	protected abstract boolean handle(Context context, JSONObject json);
}
