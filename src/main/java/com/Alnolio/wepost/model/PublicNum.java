/*
 * Holds one OffUser paired with one SendPicture; both read null until set, and the setters do no
 * checks.
 */
package com.Alnolio.wepost.model;

public class PublicNum {
	private OffUser userinfo;
	private SendPicture picture;
	public OffUser getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(OffUser userinfo) {
		this.userinfo = userinfo;
	}
	public SendPicture getPicture() {
		return picture;
	}
	public void setPicture(SendPicture picture) {
		this.picture = picture;
	}
	
}
