/*
 * Holds one list entry as plain fields with matching getters and setters, and implements
 * Serializable so an instance can go through Java object serialization; every field is an int or a
 * String, and both of those serialize.
 */
package com.Alnolio.wepost.model;

import java.io.Serializable;

public class TunxunHot implements Serializable {
	private int display;// 列表展示方式 0:图片+文字 1:文字
	private int hot_ID;//频道id
	private String title;//标题名字
	private String label_picture;//bannner图片路径
	private String atime;//时间
	private int IsclickState;//是否被点击,是否订阅 0:未订阅=未被点击 1:订阅=被点击
	private int type;//是否推荐 1=推荐 0=未推荐
	private int activity_ID; // 活动id
	/**
	 * Kept as a String rather than an int, so whatever text is set is stored without any numeric
	 * check.
	 */
	private String total;//频道人数


	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public int getIsclickState() {
		return IsclickState;
	}

	/**
	 * The parameter name differs from the field only in the case of its first letter, so the
	 * assignment needs no this. qualifier.
	 */
	public void setIsclickState(int isclickState) {
		IsclickState = isclickState;
	}

	public String getLabel_picture() {
		return label_picture;
	}

	public void setLabel_picture(String label_picture) {
		this.label_picture = label_picture;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}


	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}



	public int getHot_ID() {
		return hot_ID;
	}

	public void setHot_ID(int hot_ID) {
		this.hot_ID = hot_ID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getActivity_ID() {
		return activity_ID;
	}

	public void setActivity_ID(int activity_ID) {
		this.activity_ID = activity_ID;
	}

	
}
