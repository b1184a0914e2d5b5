/*
 * Plain data holder for one fan letter: each field is private, with a getter and setter that read
 * or write it directly, with no check or conversion, so a getter returns the last value set.
 */
package com.Alnolio.wepost.model;

/**
 * A fan letter: sender, receiver, title, content, paper, send time, comment count and state. Also
 * carries the reply and upload fields sent with it.
 */
public class FansLetter {
	/**
	 * The token and user id are plain strings kept as given. Nothing here clears them, so they
	 * stay on the object for as long as it is held.
	 */
	private String auth_token;
	private String user_ID;
	private String fan_id;
	/**
	 * sender and accept, and letter_sender and letter_accept, are four separate strings. Setting
	 * one pair never changes the other.
	 */
	private String sender;
	private String accept;
	private String letter_sender;
	private String letter_accept;
	private String title;
	private String content;
	private String letter_paper;
	private String send_time;
	/**
	 * state and del are ints that read 0 when never set, so an unset value looks the same as one
	 * set to 0.
	 */
	private int state;
	/**
	 * num is a string, not an int, so a caller that needs a number must parse it and handle null
	 * or non-numeric text.
	 */
	private String num;
	private int del;
	private String report;
	private String type;
	/**
	 * length is also kept as a string, and nothing here checks its form.
	 */
	private String length;
	private String post_voice;

	public String getAuth_token() {
		return auth_token;
	}

	public void setAuth_token(String auth_token) {
		this.auth_token = auth_token;
	}

	public String getUser_ID() {
		return user_ID;
	}

	public void setUser_ID(String user_ID) {
		this.user_ID = user_ID;
	}

	public String getFan_id() {
		return fan_id;
	}

	public void setFan_id(String fan_id) {
		this.fan_id = fan_id;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getAccept() {
		return accept;
	}

	public void setAccept(String accept) {
		this.accept = accept;
	}

	public String getLetter_sender() {
		return letter_sender;
	}

	public void setLetter_sender(String letter_sender) {
		this.letter_sender = letter_sender;
	}

	public String getLetter_accept() {
		return letter_accept;
	}

	public void setLetter_accept(String letter_accept) {
		this.letter_accept = letter_accept;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLetter_paper() {
		return letter_paper;
	}

	public void setLetter_paper(String letter_paper) {
		this.letter_paper = letter_paper;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getDel() {
		return del;
	}

	public void setDel(int del) {
		this.del = del;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getPost_voice() {
		return post_voice;
	}

	public void setPost_voice(String post_voice) {
		this.post_voice = post_voice;
	}
}
