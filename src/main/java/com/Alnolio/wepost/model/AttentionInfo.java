/*
 * Groups what one entry of a followed-items list can carry: a WP_User, a list of Merchant, a
 * PublicNum, an ActivityInfo, a Post, an int position and a list of WP_User under may_know.
 * Nothing ties the fields together. Each is set and read on its own through plain accessors, so an
 * entry may fill only some of them, and unset references stay null.
 */
package com.Alnolio.wepost.model;

import java.util.List;

/**
 * 
 * @msg【关注】列表返回的数据结构
 */
public class AttentionInfo {
 
	 private WP_User userinfo; 
	 private List<Merchant>  merchants;
	 private PublicNum  publicNum;
	 private ActivityInfo activity;
	 private Post post;
	 /**
	  * Plain int, 0 when never set, so an unset position reads the same as position 0.
	  */
	 private int position;
	 private List<WP_User> may_know;
	 public Post getPost() {
		return post;
	}
	public void setPost(Post post) {
		this.post = post;
	}
	public WP_User getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(WP_User userinfo) {
		this.userinfo = userinfo;
	}
	public List<Merchant> getMerchants() {
		return merchants;
	}
	public void setMerchants(List<Merchant> merchants) {
		this.merchants = merchants;
	}
	public PublicNum getPublicNum() {
		return publicNum;
	}
	public void setPublicNum(PublicNum publicNum) {
		this.publicNum = publicNum;
	}
	public ActivityInfo getActivity() {
		return activity;
	}
	public void setActivity(ActivityInfo activity) {
		this.activity = activity;
	}
	public List<WP_User> getMay_know() {
		return may_know;
	}
	public void setMay_know(List<WP_User> may_know) {
		this.may_know = may_know;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	 
 
}
