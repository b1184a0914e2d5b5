/*
 * Holds the details of one official or business account as a plain bean that has no logic, checks
 * or copying of its own, so each setter stores its argument as given, each getter returns it
 * unchanged, an unset String reads as null and an unset int reads as 0.
 */
package com.Alnolio.wepost.model;

/**
 * An official or business account: id, company name, picture, follow status and counts.
 */
public class OffUser {
	private String id;
	private String company_name;
	private String picture;
	/**
	 * status, friend_num, num and activity_num are primitive ints, so a caller cannot tell a
	 * missing value from a real zero.
	 */
	private int status;
	private int friend_num;
	private int num;
	private String atime;
	private String activity_ID;
	private String business_postId;
	private int activity_num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFriend_num() {
		return friend_num;
	}

	public void setFriend_num(int friend_num) {
		this.friend_num = friend_num;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getActivity_ID() {
		return activity_ID;
	}

	public void setActivity_ID(String activity_ID) {
		this.activity_ID = activity_ID;
	}

	public String getBusiness_postId() {
		return business_postId;
	}

	public void setBusiness_postId(String business_postId) {
		this.business_postId = business_postId;
	}

	public int getActivity_num() {
		return activity_num;
	}

	public void setActivity_num(int activity_num) {
		this.activity_num = activity_num;
	}
}
