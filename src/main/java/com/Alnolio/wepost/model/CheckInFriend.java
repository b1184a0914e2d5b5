package com.Alnolio.wepost.model;

/**
 * A friend named in a check-in post (SendContent.friends, sent as Param.friend): the user's id and
 * nickname.
 */
public class CheckInFriend {

	private String user_ID;
	private String user_nickname;

	public String getUser_ID() {
		return user_ID;
	}

	public void setUser_ID(String user_ID) {
		this.user_ID = user_ID;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
}
