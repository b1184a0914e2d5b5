/*
 * Bundles two ints, micon and mtypename, with two strings, mText and mdf_str. All four are fixed
 * in the constructor and each can be replaced later through its setter.
 */
package com.Alnolio.wepost.model;

public class DifferentFunnyFaceData {

	private int micon;
	private int mtypename;
	private String mText;
	private String mdf_str;
	public String getMdf_str() {
		return mdf_str;
	}

	public void setMdf_str(String mdf_str) {
		this.mdf_str = mdf_str;
	}

	/**
	 * Arguments map in order to micon, mtypename, mText and mdf_str; there is no no-argument
	 * constructor.
	 */
	public DifferentFunnyFaceData(int icon, int typename,String mText,String mDf_Str) {
		this.micon = icon;
		this.mtypename = typename;
		this.mText = mText;
		this.mdf_str = mDf_Str;
	}

	public int getMicon() {
		return micon;
	}

	public void setMicon(int micon) {
		this.micon = micon;
	}

	public int getMtypename() {
		return mtypename;
	}

	public void setMtypename(int mtypename) {
		this.mtypename = mtypename;
	}

	public String getmText() {
		return mText;
	}

	public void setmText(String mText) {
		this.mText = mText;
	}
	
	

}
