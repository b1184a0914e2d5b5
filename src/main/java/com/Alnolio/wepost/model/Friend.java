package com.Alnolio.wepost.model;

/**
 * 屏蔽名单中的好友: a user on the blacklist screens. type 1 means blocked, 2 not blocked; the same
 * entity is posted to do_forbidden with the type the operation sets.
 */
public class Friend extends WP_User_Request {
	/**
	 * Stays 0 until set, which is neither 1 (blocked) nor 2 (not blocked). Set it before posting
	 * the entity.
	 */
	private int type;
	private String user_name;
	private String user_album_small;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_album_small() {
		return user_album_small;
	}
	public void setUser_album_small(String user_album_small) {
		this.user_album_small = user_album_small;
	}
}
