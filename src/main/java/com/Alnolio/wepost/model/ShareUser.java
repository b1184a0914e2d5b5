/*
 * Pairs a user_ID string with a full WP_User in userinfo, plus a time string and a reason string.
 * The ID and the embedded user are set separately, so nothing here keeps them in agreement.
 */
package com.Alnolio.wepost.model;

public class ShareUser {

	private String atime;       //助力时间
	private String user_ID;
	private String get_reason;  //获取理由
	private WP_User userinfo;    //用户信息
	public String getAtime() {
		return atime;
	}
	public void setAtime(String atime) {
		this.atime = atime;
	}
	public String getUser_ID() {
		return user_ID;
	}
	public void setUser_ID(String user_ID) {
		this.user_ID = user_ID;
	}
	public WP_User getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(WP_User userinfo) {
		this.userinfo = userinfo;
	}
	public String getGet_reason() {
		return get_reason;
	}
	public void setGet_reason(String get_reason) {
		this.get_reason = get_reason;
	}
	
}
