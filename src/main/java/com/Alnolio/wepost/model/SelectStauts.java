/*
 * Groups a version string, an int change value that reads 0 until set, and a list of Status
 * entries stored and returned by reference without copying.
 */
package com.Alnolio.wepost.model;

import java.util.List;

public class SelectStauts {

	private String version;
    private List<Status> list;
    private int change;
	public List<Status> getList() {
		return list;
	}
	public void setList(List<Status> list) {
		this.list = list;
	}
	public int getChange() {
		return change;
	}
	public void setChange(int change) {
		this.change = change;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
    
}
