/*
 * Gathers optional values for calls about favorites: two time strings, an auth_token, several IDs,
 * a url, a c_type, a scale, a reason, a page and a user_ID. Every member is a plain field with a
 * getter and setter and no checks. Callers fill only what a given call needs, and the rest stay
 * null or zero.
 */
package com.Alnolio.wepost.model;

public class CollectParam {
	private String atime;
	/**
	 * Passed through unchanged; nothing here checks, trims or encodes it.
	 */
	private String auth_token;
	private String favorite_ID;
	private String post_ID;
	private String friend_ID;
	private String offical_ID;
	private String business_ID;
	private String url;
	/**
	 * Int defaulting to 0 when not set, so 0 cannot be told apart from unset.
	 */
	private int c_type;
	/**
	 * Float defaulting to 0.0f; the setter enforces no range.
	 */
	private float scale;
	private String ctime;
	private String reason;
	/**
	 * Page value, 0 until set; the setter accepts any int, negatives included.
	 */
	private int page;
	private String user_ID;

	public String getUser_ID() {
		return user_ID;
	}

	public void setUser_ID(String user_ID) {
		this.user_ID = user_ID;
	}

	public String getAuth_token() {
		return auth_token;
	}

	public void setAuth_token(String auth_token) {
		this.auth_token = auth_token;
	}

	public String getFavorite_ID() {
		return favorite_ID;
	}

	public void setFavorite_ID(String favorite_ID) {
		this.favorite_ID = favorite_ID;
	}

	public String getPost_ID() {
		return post_ID;
	}

	public void setPost_ID(String post_ID) {
		this.post_ID = post_ID;
	}

	public String getOffical_ID() {
		return offical_ID;
	}

	public void setOffical_ID(String offical_ID) {
		this.offical_ID = offical_ID;
	}

	public String getBusiness_ID() {
		return business_ID;
	}

	public void setBusiness_ID(String business_ID) {
		this.business_ID = business_ID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getC_type() {
		return c_type;
	}

	public void setC_type(int c_type) {
		this.c_type = c_type;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getFriend_ID() {
		return friend_ID;
	}

	public void setFriend_ID(String friend_ID) {
		this.friend_ID = friend_ID;
	}

}
