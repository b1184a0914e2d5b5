package com.Alnolio.wepost.model;

/**
 * An activity shown as a poster: the poster image URL and its status ("1" started, "2" starting
 * soon, "3" over).
 */
public class Tunxunactivity {
	private String poster;
	/**
	 * Text, so compare with "1", "2" or "3", not with numbers.
	 */
	private String status;

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
