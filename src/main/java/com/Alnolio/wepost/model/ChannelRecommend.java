/*
 * Carries two strings, a poster and a file_ID, through plain getters and setters; both are null
 * until set.
 */
package com.Alnolio.wepost.model;

/**
 * 
 * @msg解析推荐频道视频的实体类
 */
public class ChannelRecommend {
	private String poster;
	private String file_ID;
	public String getFile_ID() {
		return file_ID;
	}

	public void setFile_ID(String file_ID) {
		this.file_ID = file_ID;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}
	
}
