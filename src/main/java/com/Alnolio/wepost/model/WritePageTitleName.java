/*
 * Holds three title strings, one under each of zh_Hant, zh_Hans and defualt, set and read through
 * plain accessors with no fallback from one to another.
 */
package com.Alnolio.wepost.model;

public class WritePageTitleName {
	

	public String getZh_Hant() {
		return zh_Hant;
	}
	public void setZh_Hant(String zh_Hant) {
		this.zh_Hant = zh_Hant;
	}
	public String getZh_Hans() {
		return zh_Hans;
	}
	public void setZh_Hans(String zh_Hans) {
		this.zh_Hans = zh_Hans;
	}
	public String getDefualt() {
		return defualt;
	}
	public void setDefualt(String defualt) {
		this.defualt = defualt;
	}
	private String zh_Hant;
	private String zh_Hans;
	private String defualt;

}
