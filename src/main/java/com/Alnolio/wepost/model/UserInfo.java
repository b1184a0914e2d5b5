/*
 * Holds client and device details as a plain bean in which every field, including the screen size
 * and version code, is a String, so numbers are carried as text that nothing here parses or
 * checks.
 */
package com.Alnolio.wepost.model;

/**
 * Client and device details sent as "userinfo" with each API request.
 */
public class UserInfo {
	private String appkey;
	private String vid;
	private String appversion;
	/**
	 * versionCode is a separate string next to appversion; setting one does not update the other.
	 */
	private String versionCode;
	private String device_os;
	private String device_version;
	private String sys_version;
	/**
	 * Because screen_width and screen_height are text, a value such as "1080" has to be parsed by
	 * whoever needs it as a number, and an unset one reads as null rather than 0.
	 */
	private String screen_width;
	private String screen_height;
	private String language;
	/**
	 * auth_token stays null until set and, like every field here, holds whatever value was stored
	 * last.
	 */
	private String auth_token;
	private String source;

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	/** Device id. */
	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getDevice_os() {
		return device_os;
	}

	public void setDevice_os(String device_os) {
		this.device_os = device_os;
	}

	/** Phone model. */
	public String getDevice_version() {
		return device_version;
	}

	public void setDevice_version(String device_version) {
		this.device_version = device_version;
	}

	/** Operating system version. */
	public String getSys_version() {
		return sys_version;
	}

	public void setSys_version(String sys_version) {
		this.sys_version = sys_version;
	}

	/** Screen width in pixels. */
	public String getScreen_width() {
		return screen_width;
	}

	public void setScreen_width(String screen_width) {
		this.screen_width = screen_width;
	}

	/** Screen height in pixels. */
	public String getScreen_height() {
		return screen_height;
	}

	public void setScreen_height(String screen_height) {
		this.screen_height = screen_height;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getAuth_token() {
		return auth_token;
	}

	public void setAuth_token(String auth_token) {
		this.auth_token = auth_token;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
