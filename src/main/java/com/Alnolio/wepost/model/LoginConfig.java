package com.Alnolio.wepost.model;

/**
 * The saved login: the name typed to log in (phone), the user name the server returned, and the
 * password; BaseActivity keeps it in the "login_set" preferences.
 */
public class LoginConfig {

	/**
	 * The typed login and the server's user name need not match, so each is set separately.
	 */
	private String longinName;
	private String username;
	private String password;

	public String getLonginName() {
		return longinName;
	}

	public void setLonginName(String longinName) {
		this.longinName = longinName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
