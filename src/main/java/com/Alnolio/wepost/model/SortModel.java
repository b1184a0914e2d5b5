package com.Alnolio.wepost.model;

/**
 * One row of the follow/fan picker: a user with the letter the list is grouped and sorted by.
 */
public class SortModel {
	private String name;
	private String url;
	/**
	 * 0 when unset, like isclickState.
	 */
	private int status;
	private String user_id;
	/** 1 when the row is picked in select mode, 0 otherwise. */
	private int isclickState;
	/**
	 * Null until set. The list is grouped and sorted by it, so every row needs one.
	 */
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getIsclickState() {
		return isclickState;
	}

	public void setIsclickState(int isclickState) {
		this.isclickState = isclickState;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
