/*
 * Holds three WP_User references in fixed first, second and third slots; each is set on its own
 * and may be null.
 */
package com.Alnolio.wepost.model;

public class ThreeFollow {
	private WP_User firstUser;
	private WP_User secondUser;
	private WP_User thirdUser;
	public WP_User getFirstUser() {
		return firstUser;
	}
	public void setFirstUser(WP_User firstUser) {
		this.firstUser = firstUser;
	}
	public WP_User getSecondUser() {
		return secondUser;
	}
	public void setSecondUser(WP_User secondUser) {
		this.secondUser = secondUser;
	}
	public WP_User getThirdUser() {
		return thirdUser;
	}
	public void setThirdUser(WP_User thirdUser) {
		this.thirdUser = thirdUser;
	}
	
}
