package com.Alnolio.wepost.model;

/**
 * A message pushed to the app, parsed from the push payload JSON.
 */
public class PushMessage {
	/**
	 * Compared as text, as in "2", not as a number.
	 */
	private String type;
	private String sys_type;
	private String msg;
	private String sys_url;
	/**
	 * Kept as text, so a caller that needs a count must parse it and handle null or non-numeric
	 * values.
	 */
	private String num;

	/** "2" for a system message. */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** "1" for a system message that is shown in a dialog. */
	public String getSys_type() {
		return sys_type;
	}

	public void setSys_type(String sys_type) {
		this.sys_type = sys_type;
	}

	/** Text shown to the user. */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/** Link opened from a system message; may be empty. */
	public String getSys_url() {
		return sys_url;
	}

	public void setSys_url(String sys_url) {
		this.sys_url = sys_url;
	}

	/** Count of unread messages, as text. */
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
