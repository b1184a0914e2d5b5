package com.Alnolio.wepost.model;

/**
 * One HTML5 game of the game list: its title, logo picture and the page that plays it.
 */
public class TuxunGame {
	private String title;
	private String logo;
	/**
	 * Null until set. A caller opening the game page must check it first.
	 */
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
