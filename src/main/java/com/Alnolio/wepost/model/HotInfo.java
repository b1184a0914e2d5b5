/*
 * Bundles four lists (activities, posts, labels and users) into one object; each list is null
 * until set, and each setter keeps the caller's list, so later edits to that list show through the
 * getter.
 */
package com.Alnolio.wepost.model;

import java.util.List;

/**
 * 热门数据封装类
 */

public class HotInfo {
	private List<Tunxunactivity> activity; // 活动
	private List<Post> posts; // 帖子
	private List<TunxunHot> label; // 标签
	private List<WP_User> user; // 用户

	public List<Tunxunactivity> getActivity() {
		return activity;
	}

	public void setActivity(List<Tunxunactivity> activity) {
		this.activity = activity;
	}

	public List<Post> getPosts() {
		return posts;
	}

	public void setPosts(List<Post> posts) {
		this.posts = posts;
	}

	public List<TunxunHot> getLabel() {
		return label;
	}

	public void setLabel(List<TunxunHot> label) {
		this.label = label;
	}

	public List<WP_User> getUser() {
		return user;
	}

	public void setUser(List<WP_User> user) {
		this.user = user;
	}

}
