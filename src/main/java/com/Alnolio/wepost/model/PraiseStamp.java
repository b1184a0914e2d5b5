/*
 * Carries a post_ID with an int status and two counts; all are plain fields, and the ints read 0
 * until set.
 */
package com.Alnolio.wepost.model;

public class PraiseStamp {
	private String post_ID;
	/**
	 * status is an int with no range check and no link to the two counts below.
	 */
	private int status;
	private int post_likenum; // 点赞数量
	private int post_unlikenum; // 踩数量
	
	public String getPost_ID() {
		return post_ID;
	}
	public void setPost_ID(String post_ID) {
		this.post_ID = post_ID;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getPost_likenum() {
		return post_likenum;
	}
	public void setPost_likenum(int post_likenum) {
		this.post_likenum = post_likenum;
	}
	public int getPost_unlikenum() {
		return post_unlikenum;
	}
	public void setPost_unlikenum(int post_unlikenum) {
		this.post_unlikenum = post_unlikenum;
	}
}
