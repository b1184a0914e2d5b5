package com.Alnolio.wepost.model;

import java.util.List;

/**
 * Request body for the phone / WeChat number sharing calls: get_list, edit_number, get_number,
 * published and published_list_followings.
 */
public class PhoneWei {
	/**
	 * Left at 0 when never set, which is neither the phone category (1) nor the WeChat category
	 * (2).
	 */
	private int cate;
	private String user_ID;
	private String auth_token;
	private String friend_ID;
	private String get_reason;
	private String number;
	/**
	 * The list is kept as given, not copied. Later changes by the caller show up in this request.
	 */
	private List<String> ids;
	/**
	 * Stays 0 when never set.
	 */
	private int page;

	/** 1 phone number, 2 WeChat id. */
	public int getCate() {
		return cate;
	}

	public void setCate(int cate) {
		this.cate = cate;
	}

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

	/** The user asked for a number (get_number). */
	public String getFriend_ID() {
		return friend_ID;
	}

	public void setFriend_ID(String friend_ID) {
		this.friend_ID = friend_ID;
	}

	/** Why the number is asked for (get_number). */
	public String getGet_reason() {
		return get_reason;
	}

	public void setGet_reason(String get_reason) {
		this.get_reason = get_reason;
	}

	/** The phone number or WeChat id (edit_number). */
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/** Users the number is shared with (published). */
	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
