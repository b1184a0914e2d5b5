/*
 * Keeps one string for each of the keys en, zh_Hant and zh_Hans; no method chooses among them, and
 * each stays null until its setter runs.
 */
package com.Alnolio.wepost.model;

public class Language {
	 private String en;

	    private String zh_Hant;

	    private String zh_Hans;

	    public String getEn() {
	        return en;
	    }

	    public void setEn(String en) {
	        this.en = en;
	    }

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
}
