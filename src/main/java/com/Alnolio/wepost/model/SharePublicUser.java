/*
 * Wraps one list of WP_User entries, stored and returned by reference.
 */
package com.Alnolio.wepost.model;

import java.util.List;

public class SharePublicUser {
 private List<WP_User> user_list;

public List<WP_User> getUser_list() {
	return user_list;
}

public void setUser_list(List<WP_User> user_list) {
	this.user_list = user_list;
}
}
