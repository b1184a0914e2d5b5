/*
 * Plain data holder: each private field has one getter and one setter that read or write it
 * directly, with nothing derived and nothing checked, so a getter always returns the last value
 * set.
 */
package com.Alnolio.wepost.model;

/**
 * The post of an official activity: id, owner (uid), activity and business post ids, picture, and its
 * praise, comment, collect and browse counts.
 */
public class ActivityPost {
	/**
	 * The string ids start as null until set, and any string is accepted, including an empty one.
	 */
	private String id;
	private String uid;
	private String activity_ID;
	private String business_postId;
	private String title;
	private String url;
	/**
	 * A float that reads 0.0f when never set, so code reading it cannot tell an unset scale from
	 * one set to zero.
	 */
	private float scale;
	/**
	 * Kept as an int here, while ActivityPhoto keeps its status as a String.
	 */
	private int status;
	private int collect_status;
	/**
	 * The counts are plain ints that start at 0 and keep any value set, including a negative one.
	 * Nothing here keeps them in step with each other or with the status fields.
	 */
	private int collections;
	private int cpc;
	private int post_likenum;
	private int post_commentnum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCollect_status() {
		return collect_status;
	}

	public void setCollect_status(int collect_status) {
		this.collect_status = collect_status;
	}

	public int getCollections() {
		return collections;
	}

	public void setCollections(int collections) {
		this.collections = collections;
	}

	public int getCpc() {
		return cpc;
	}

	public void setCpc(int cpc) {
		this.cpc = cpc;
	}

	public int getPost_likenum() {
		return post_likenum;
	}

	public void setPost_likenum(int post_likenum) {
		this.post_likenum = post_likenum;
	}

	public int getPost_commentnum() {
		return post_commentnum;
	}

	public void setPost_commentnum(int post_commentnum) {
		this.post_commentnum = post_commentnum;
	}
}
