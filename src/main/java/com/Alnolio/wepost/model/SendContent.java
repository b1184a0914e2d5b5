/*
 * Collects one post before it is sent as a plain bean whose setters keep the references they are
 * given, so the picture and friends lists are shared with whoever set them and a change made
 * through either reference shows in both.
 */
package com.Alnolio.wepost.model;

import java.util.List;

/**
 * A post waiting to be sent: its type (1 picture post, 2 check-in, 3 status), text, pictures, the
 * collage image, the activity it joins, and the check-in place and friends.
 */
public class SendContent {
	/**
	 * type is a primitive int, so a post whose type was never set reads as 0, which is none of the
	 * listed kinds 1, 2 or 3.
	 */
	private int type;
	private String content;
	private List<SendPicture> picture;
	private String joinImgPath;
	private String post_activity;
	private String business_activity;
	/**
	 * The check-in fields location, address and friends stay null unless set, and no format check
	 * is made on them here.
	 */
	private String location;
	private String address;
	private List<CheckInFriend> friends;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<SendPicture> getPicture() {
		return picture;
	}

	public void setPicture(List<SendPicture> picture) {
		this.picture = picture;
	}

	public String getJoinImgPath() {
		return joinImgPath;
	}

	public void setJoinImgPath(String joinImgPath) {
		this.joinImgPath = joinImgPath;
	}

	public String getPost_activity() {
		return post_activity;
	}

	public void setPost_activity(String post_activity) {
		this.post_activity = post_activity;
	}

	public String getBusiness_activity() {
		return business_activity;
	}

	public void setBusiness_activity(String business_activity) {
		this.business_activity = business_activity;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<CheckInFriend> getFriends() {
		return friends;
	}

	public void setFriends(List<CheckInFriend> friends) {
		this.friends = friends;
	}
}
