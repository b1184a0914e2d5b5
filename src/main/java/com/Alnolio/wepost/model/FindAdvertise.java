/*
 * Holds an ad_picture string and a url string, each null until set and changed only by its setter.
 */
package com.Alnolio.wepost.model;

/**
 * 
 * @msg广告实体类
 */
public class FindAdvertise {
	private String ad_picture;
	private String url;
	public String getAd_picture() {
		return ad_picture;
	}

	public void setAd_picture(String ad_picture) {
		this.ad_picture = ad_picture;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
