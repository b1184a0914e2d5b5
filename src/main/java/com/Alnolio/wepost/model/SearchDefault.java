/*
 * Holds a default search result: a status code, lists of matching posts and found users, and flat
 * profile fields for one user, namely ID, nickname, small album image, city and college. It has
 * only getters and setters, nothing ties the flat fields to the lists, and the lists are stored by
 * reference.
 */
package com.Alnolio.wepost.model;

import java.util.List;

/**
 * 默认搜索实体类
 */
public class SearchDefault {
	private int status;
	/**
	 * Either list stays null until set, so callers should check before iterating.
	 */
	private List<Post> posts;
	private List<WP_User> found_users;
	
	private String user_ID;
	private String user_nickname;
	private String user_album_small;
	private String user_city;
	private String user_college;
	
	public String getUser_college() {
		return user_college;
	}
	public void setUser_college(String user_college) {
		this.user_college = user_college;
	}
	public String getUser_ID() {
		return user_ID;
	}
	public void setUser_ID(String user_ID) {
		this.user_ID = user_ID;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}
	public String getUser_album_small() {
		return user_album_small;
	}
	public void setUser_album_small(String user_album_small) {
		this.user_album_small = user_album_small;
	}
	public String getUser_city() {
		return user_city;
	}
	public void setUser_city(String user_city) {
		this.user_city = user_city;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public List<Post> getPosts() {
		return posts;
	}
	public void setPosts(List<Post> posts) {
		this.posts = posts;
	}
	public List<WP_User> getFound_users() {
		return found_users;
	}
	public void setFound_users(List<WP_User> found_users) {
		this.found_users = found_users;
	}

	
	
}
