/*
 * Holds one reply record: a type, an auth_token, an id and a fanletterId, a sender string, a reply
 * type, content, voice, time and voice length, the replying WP_User, and two ints for deletion and
 * report. Every member is a plain field. Only getReply_content transforms data: it URL-decodes the
 * stored content through CommonHelper, so the stored form and the returned form can differ.
 */
package com.Alnolio.wepost.model;

import com.Alnolio.wepost.util.CommonHelper;

public class FansLetterComment {
	/**
	 * Held as a String, separate from the int reply_type below.
	 */
	private String type;
	private String auth_token;
	private String id;
	private String fanletterId;
	private String reply_send;
	private int reply_type;
	private String reply_content;
	private String reply_voice;
	private String reply_time;
	/**
	 * Kept as a string, so callers needing a number must parse it.
	 */
	private String voice_length;
	private WP_User user;
	/**
	 * Plain ints that are 0 until set.
	 */
	private int reply_del;
	private int reply_report;
	public int getReply_del() {
		return reply_del;
	}

	public void setReply_del(int reply_del) {
		this.reply_del = reply_del;
	}

	public int getReply_report() {
		return reply_report;
	}

	public void setReply_report(int reply_report) {
		this.reply_report = reply_report;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAuth_token() {
		return auth_token;
	}

	public void setAuth_token(String auth_token) {
		this.auth_token = auth_token;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFanletterId() {
		return fanletterId;
	}

	public void setFanletterId(String fanletterId) {
		this.fanletterId = fanletterId;
	}

	public String getReply_send() {
		return reply_send;
	}

	public void setReply_send(String reply_send) {
		this.reply_send = reply_send;
	}

	public int getReply_type() {
		return reply_type;
	}

	public void setReply_type(int reply_type) {
		this.reply_type = reply_type;
	}

	/**
	 * Decodes on each call rather than once when set, so the field keeps the raw encoded text and
	 * the setter stores whatever it is given.
	 */
	public String getReply_content() {
		return CommonHelper.getInstance().urlDecode(reply_content);
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public String getReply_voice() {
		return reply_voice;
	}

	public void setReply_voice(String reply_voice) {
		this.reply_voice = reply_voice;
	}

	public String getReply_time() {
		return reply_time;
	}

	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}

	public String getVoice_length() {
		return voice_length;
	}

	public void setVoice_length(String voice_length) {
		this.voice_length = voice_length;
	}

	public WP_User getUser() {
		return user;
	}

	public void setUser(WP_User user) {
		this.user = user;
	}

}
