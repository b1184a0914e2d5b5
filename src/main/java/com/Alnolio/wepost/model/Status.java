/*
 * Holds a list_name string and an int IsclickState, which reads 0 until set; the setters assign
 * without checks.
 */
package com.Alnolio.wepost.model;

public class Status {

	private String list_name;
	private int IsclickState;
	public int getIsclickState() {
		return IsclickState;
	}
	public void setIsclickState(int isclickState) {
		IsclickState = isclickState;
	}
	public String getList_name() {
		return list_name;
	}
	public void setList_name(String list_name) {
		this.list_name = list_name;
	}

}
