/*
 * Pairs an OffUser with an ActivityPost in one holder, exposed through plain getters and setters
 * with no checks; both references stay null until set.
 */
package com.Alnolio.wepost.model;

public class ActivityInfo {
	private OffUser  userinfo;
	private ActivityPost activity_post; 
	public OffUser getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(OffUser userinfo) {
		this.userinfo = userinfo;
	}
	public ActivityPost getActivity_post() {
		return activity_post;
	}
	public void setActivity_post(ActivityPost activity_post) {
		this.activity_post = activity_post;
	}
	 
	 

 
}
