/*
 * Describes one favorites entry with an ID, a name, a collections string, a cover, an atime string
 * and an int click status, each null or 0 until set.
 */
package com.Alnolio.wepost.model;

/**
 * 
 * @msg收藏列表的数据
 */
public class FavoritesList {
	private String favorite_ID;
	private String favorite_name;
	/**
	 * Held as a String, not an int.
	 */
	private String collections;
	/**
	 * This field name starts with a capital letter. The setter can assign it without this because
	 * its parameter differs in case.
	 */
	private int IsClickStatus;
	private String cover;
	private String atime;

	public String getFavorite_ID() {
		return favorite_ID;
	}

	public void setFavorite_ID(String favorite_ID) {
		this.favorite_ID = favorite_ID;
	}

	public String getFavorite_name() {
		return favorite_name;
	}

	public void setFavorite_name(String favorite_name) {
		this.favorite_name = favorite_name;
	}

	public String getCollections() {
		return collections;
	}

	public void setCollections(String collections) {
		this.collections = collections;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public int getIsClickStatus() {
		return IsClickStatus;
	}

	public void setIsClickStatus(int isClickStatus) {
		IsClickStatus = isClickStatus;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

}
