package com.Alnolio.wepost.model;

import java.util.List;

/**
 * A user's home page payload (u_posts, f_posts): the user's information and one page of posts.
 */
public class HomepagePost {
	private WP_User userinfo;
	/**
	 * Holds one page of posts only. It is null until set and is returned uncopied.
	 */
	private List<Post> post;

	public WP_User getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(WP_User userinfo) {
		this.userinfo = userinfo;
	}

	public List<Post> getPost() {
		return post;
	}

	public void setPost(List<Post> post) {
		this.post = post;
	}
}
