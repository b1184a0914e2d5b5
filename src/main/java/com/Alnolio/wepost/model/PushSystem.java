/*
 * Carries three string fields, sys_content, sys_url and sys_type, through plain getters and
 * setters; nothing is parsed, validated or defaulted, so each reads null until set.
 */
package com.Alnolio.wepost.model;

public class PushSystem {
	
	private String sys_content;
	private String sys_url;
	private String sys_type;
	public String getSys_content() {
		return sys_content;
	}
	public void setSys_content(String sys_content) {
		this.sys_content = sys_content;
	}
	public String getSys_url() {
		return sys_url;
	}
	public void setSys_url(String sys_url) {
		this.sys_url = sys_url;
	}
	public String getSys_type() {
		return sys_type;
	}
	public void setSys_type(String sys_type) {
		this.sys_type = sys_type;
	}

}
