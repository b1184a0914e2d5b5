package com.Alnolio.wepost.model;

import java.util.List;

/**
 * Pairs one OffUser with that user's list of PublicPost entries.
 */
public class PublicModel {
 private OffUser user;
 private List<PublicPost> post;
public OffUser getUser() {
	return user;
}
public void setUser(OffUser user) {
	this.user = user;
}
public List<PublicPost> getPost() {
	return post;
}
public void setPost(List<PublicPost> post) {
	this.post = post;
}
 
}
