/*
 * Groups a path string, a WritePageTitleName, a list of strings and an int; setters store
 * references as given, so the list and title object are shared with whoever passed them in.
 */
package com.Alnolio.wepost.model;

import java.util.List;

public class WritePapeData {
	private String BigPagePath;
	
	private WritePageTitleName titleName;
	public String getBigPagePath() {
		return BigPagePath;
	}
	public void setBigPagePath(String bigPagePath) {
		BigPagePath = bigPagePath;
	}
	public WritePageTitleName getTitleName() {
		return titleName;
	}
	public void setTitleName(WritePageTitleName titleName) {
		this.titleName = titleName;
	}
	public List<String> getDatas() {
		return datas;
	}
	public void setDatas(List<String> datas) {
		this.datas = datas;
	}
	private List<String> datas;
	private int ImageWay;
	/**
	 * Read through GetImageWay, spelled with an upper-case G, while the matching setter is
	 * setImageWay.
	 */
	public int GetImageWay() {
		return ImageWay;
	}
	public void setImageWay(int imageWay) {
		ImageWay = imageWay;
	}
}
