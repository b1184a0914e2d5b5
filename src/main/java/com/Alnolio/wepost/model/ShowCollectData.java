/*
 * Describes one collected item as a set of string IDs, int flags and counts, a time, a URL and a
 * scale string, plus a WP_User and a Post when they are supplied. Every field is a plain property
 * with no checks or conversion.
 */
package com.Alnolio.wepost.model;

public class ShowCollectData {
	
	private String collection_ID;      //收藏id
	/**
	 * favorite_ID, post_ID, user_ID, offical_ID and business_ID are kept as strings; none is
	 * parsed or checked here.
	 */
	private String favorite_ID;
	private String post_ID;
	private String user_ID;
	private String offical_ID;
	private String business_ID;
	/**
	 * isdel, c_type, collect_status and post_commentnum are ints that read 0 until set, so a 0
	 * cannot be told apart from a missing value.
	 */
	private int isdel;
	private String url;
	private int c_type;
	private String atime;
	private int collect_status;
	/**
	 * scale is held as a string, not a number, so any arithmetic on it needs parsing by the
	 * caller.
	 */
	private String scale;
	private int post_commentnum;
	/**
	 * userinfo and post_detail sit beside the bare user_ID and post_ID strings; the setters never
	 * sync them, so each pair can disagree.
	 */
	private WP_User userinfo;
	private Post post_detail;
	
	public WP_User getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(WP_User userinfo) {
		this.userinfo = userinfo;
	}
	public Post getPost_detail() {
		return post_detail;
	}
	public void setPost_detail(Post post_detail) {
		this.post_detail = post_detail;
	}
	public String getCollection_ID() {
		return collection_ID;
	}
	public void setCollection_ID(String collection_ID) {
		this.collection_ID = collection_ID;
	}
	public String getFavorite_ID() {
		return favorite_ID;
	}
	public void setFavorite_ID(String favorite_ID) {
		this.favorite_ID = favorite_ID;
	}
	public String getPost_ID() {
		return post_ID;
	}
	public void setPost_ID(String post_ID) {
		this.post_ID = post_ID;
	}
	public String getUser_ID() {
		return user_ID;
	}
	public void setUser_ID(String user_ID) {
		this.user_ID = user_ID;
	}
	public String getOffical_ID() {
		return offical_ID;
	}
	public void setOffical_ID(String offical_ID) {
		this.offical_ID = offical_ID;
	}
	public String getBusiness_ID() {
		return business_ID;
	}
	public void setBusiness_ID(String business_ID) {
		this.business_ID = business_ID;
	}
	public int getIsdel() {
		return isdel;
	}
	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getC_type() {
		return c_type;
	}
	public void setC_type(int c_type) {
		this.c_type = c_type;
	}
	public String getAtime() {
		return atime;
	}
	public void setAtime(String atime) {
		this.atime = atime;
	}
	public int getCollect_status() {
		return collect_status;
	}
	public void setCollect_status(int collect_status) {
		this.collect_status = collect_status;
	}
	public String getScale() {
		return scale;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public int getPost_commentnum() {
		return post_commentnum;
	}
	public void setPost_commentnum(int post_commentnum) {
		this.post_commentnum = post_commentnum;
	}
	
	
	
}
