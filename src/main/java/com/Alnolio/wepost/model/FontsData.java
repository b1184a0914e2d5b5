/*
 * Pairs a font name with a piece of text; both are set by the constructor and can be replaced
 * later through their setters.
 */
package com.Alnolio.wepost.model;

/**
 * Description:局部修改字体类
 * 
 */
public class FontsData {
	private String mfontsName;
	private String mText;
	
	public FontsData(String fontsName,String text){
		mfontsName=fontsName;
		mText=text;
	}
	
	public String getMfontsName() {
		return mfontsName;
	}
	public void setMfontsName(String mfontsName) {
		this.mfontsName = mfontsName;
	}
	public String getmText() {
		return mText;
	}
	public void setmText(String mText) {
		this.mText = mText;
	}

}
