/*
 * Plain data holder: each private field has a getter and setter that read or write it directly,
 * with no check, so a getter returns the last value set.
 */
package com.Alnolio.wepost.model;

/**
 * A post of an official account, with the account (off_user), praise, comment, collect and browse
 * counts.
 */
public class Merchant {
	private String id;
	private String user_id;
	private String title;
	private String url;
	/**
	 * pic and small_pic are two separate strings, and setting one never fills the other.
	 */
	private String pic;
	private String small_pic;
	/**
	 * atime is kept as the string given, and nothing here parses or checks it.
	 */
	private String atime;
	/**
	 * Held by reference, so the getter returns the same OffUser object that was set, and a change
	 * made to it through either side is seen by both. It is null until set.
	 */
	private OffUser off_user;
	/**
	 * The status and count fields are ints that read 0 until set and accept any value, including a
	 * negative one.
	 */
	private int status;
	private int collect_status;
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

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSmall_pic() {
		return small_pic;
	}

	public void setSmall_pic(String small_pic) {
		this.small_pic = small_pic;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public OffUser getOff_user() {
		return off_user;
	}

	public void setOff_user(OffUser off_user) {
		this.off_user = off_user;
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
