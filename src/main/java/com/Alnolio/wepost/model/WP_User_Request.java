/*
 * Carries a user and friend ID pair with a time, a token and the friend's remark name for a
 * friend-information request, as plain fields with no validation.
 */
package com.Alnolio.wepost.model;

/**
 * 好友信息请求实体
 */
public class WP_User_Request {
	private String user_ID;
	private String friend_ID;// 对方ID
	private String atime;
	private String auth_token;
	/**
	 * Unlike Comment_Request, this nickname is returned exactly as stored, without urlDecode.
	 */
	private String user_nickname;  //好友备注

	
	public String getAuth_token() {
		return auth_token;
	}
	public void setAuth_token(String auth_token) {
		this.auth_token = auth_token;
	}
	public String getFriend_ID() {
		return friend_ID;
	}
	public void setFriend_ID(String friend_ID) {
		this.friend_ID = friend_ID;
	}
	public String getAtime() {
		return atime;
	}
	public void setAtime(String atime) {
		this.atime = atime;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public String getUser_ID() {
		return user_ID;
	}
	public void setUser_ID(String user_ID) {
		this.user_ID = user_ID;
	}
	
}
