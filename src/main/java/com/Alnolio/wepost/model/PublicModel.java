package com.Alnolio.wepost.model;

import java.util.List;

/**
 * Pairs one OffUser with that user's list of SendPicture entries.
 */
public class PublicModel {
 private OffUser user;
 private List<SendPicture> post;
public OffUser getUser() {
	return user;
}
public void setUser(OffUser user) {
	this.user = user;
}
public List<SendPicture> getPost() {
	return post;
}
public void setPost(List<SendPicture> post) {
	this.post = post;
}
 
}
