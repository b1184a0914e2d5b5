/*
 * Holds a title string with an int hot_ID. It implements Serializable, so lists of it can be
 * written into a Parcel, as Comment does with writeList.
 */
package com.Alnolio.wepost.model;

import java.io.Serializable;

/**
 * 
 * @msg自定义热门标签实体类
 */
public class CustomHot implements Serializable {
	private String auth_title;
	private int hot_ID;
	public String getAuth_title() {
		return auth_title;
	}
	public void setAuth_title(String auth_title) {
		this.auth_title = auth_title;
	}
	public int getHot_ID() {
		return hot_ID;
	}
	public void setHot_ID(int hot_ID) {
		this.hot_ID = hot_ID;
	}
	

}
