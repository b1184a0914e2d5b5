package com.Alnolio.wepost.model;

/**
 * A person tagged on a picture: the friend's id and nickname, and the tag position as a fraction
 * of the image width and height.
 */
public class Tag {
	private String friend_ID;
	private String user_nickname;
	/**
	 * Fractions, not pixels. For example, 0.5 and 0.25 on an 800x600 image put the tag at 400,
	 * 150.
	 */
	private float x_position;
	private float y_position;

	public String getFriend_ID() {
		return friend_ID;
	}

	public void setFriend_ID(String friend_ID) {
		this.friend_ID = friend_ID;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public float getX_position() {
		return x_position;
	}

	public void setX_position(float x_position) {
		this.x_position = x_position;
	}

	public float getY_position() {
		return y_position;
	}

	public void setY_position(float y_position) {
		this.y_position = y_position;
	}
}
