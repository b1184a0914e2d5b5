package com.Alnolio.wepost.model;

/**
 * A question of the truth game: its id, its title and its picture.
 */
public class Truth {
	/**
	 * All three fields are text and null until set.
	 */
	private String truth_ID;
	private String title;
	private String picture;

	public String getTruth_ID() {
		return truth_ID;
	}

	public void setTruth_ID(String truth_ID) {
		this.truth_ID = truth_ID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
