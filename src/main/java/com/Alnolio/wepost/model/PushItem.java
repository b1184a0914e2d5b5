/*
 * Holds one push registration as a plain bean whose setters store their arguments as given and
 * whose getters return them unchanged, so any field never set reads as null.
 */
package com.Alnolio.wepost.model;

/**
 * Push registration sent as "datas" to push/pushreg and push/jpush_reg.
 */
public class PushItem {
	/**
	 * Every field is a String, including the ids, so no number parsing or checking happens here.
	 */
	private String user_ID;
	private String user_name;
	private String channel_id;
	private String push_id;
	private String app_id;
	private String push_os;

	public String getUser_ID() {
		return user_ID;
	}

	public void setUser_ID(String user_ID) {
		this.user_ID = user_ID;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getPush_id() {
		return push_id;
	}

	public void setPush_id(String push_id) {
		this.push_id = push_id;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getPush_os() {
		return push_os;
	}

	public void setPush_os(String push_os) {
		this.push_os = push_os;
	}
}
