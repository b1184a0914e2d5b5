/*
 * Holds a channel id string, a file id string, a Language title and a list of strings, each
 * through plain accessors with no checks.
 */
package com.Alnolio.wepost.model;

import java.util.List;

public class DownFile {
	private String chanelId;
	private String fileId;
	private Language titleName;
	/**
	 * Null until set; the getter returns the stored list itself, so edits through it change this
	 * object.
	 */
	private List<String> datas;

	public String getChanelId() {
		return chanelId;
	}

	public void setChanelId(String chanelId) {
		this.chanelId = chanelId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public Language getTitleName() {
		return titleName;
	}

	public void setTitleName(Language titleName) {
		this.titleName = titleName;
	}

	public List<String> getDatas() {
		return datas;
	}

	public void setDatas(List<String> datas) {
		this.datas = datas;
	}

}
