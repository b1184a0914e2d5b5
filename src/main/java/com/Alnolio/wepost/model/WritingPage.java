/*
 * Stores a page file name, two path strings, a click state and an int as plain fields with getters
 * and setters.
 */
package com.Alnolio.wepost.model;

public class WritingPage {
	private String PageFileName;
	private String BigPagePath;
	
	private String SmallPagePath;
	
	private int IsclickState;
	private int ImageWay;
	
	public String getPageFileName() {
		return PageFileName;
	}
	public void setPageFileName(String pageFileName) {
		PageFileName = pageFileName;
	}
	public String getBigPagePath() {
		return BigPagePath;
	}
	public void setBigPagePath(String bigPagePath) {
		BigPagePath = bigPagePath;
	}
	public String getSmallPagePath() {
		return SmallPagePath;
	}
	public void setSmallPagePath(String smallPagePath) {
		SmallPagePath = smallPagePath;
	}
	/**
	 * getPageFile and setPageFile read and write the same PageFileName field as getPageFileName
	 * and setPageFileName, so either pair sees changes made through the other.
	 */
	public String getPageFile() {
		return PageFileName;
	}
	public void setPageFile(String pageFile) {
		this.PageFileName = pageFile;
	}
	public int getIsclickState() {
		return IsclickState;
	}
	public void setIsclickState(int isclickState) {
		IsclickState = isclickState;
	}
	public int getImageWay() {
		return ImageWay;
	}
	public void setImageWay(int imageWay) {
		this.ImageWay = imageWay;
	}
	 
}
