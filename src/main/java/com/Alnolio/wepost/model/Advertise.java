/*
 * Holds an int flag, an int show_game, a post_activity string and a list of FindAdvertise entries,
 * each read and written through plain accessors with no checks.
 */
package com.Alnolio.wepost.model;

import java.util.List;

/**
 * 
 * @msg广告实体类
 */
public class Advertise {
	private int flag;
	private int show_game;
	/**
	 * Null until set; the getter returns the stored list itself, so changes made through it show
	 * up in this holder.
	 */
	private List<FindAdvertise> ad_list;
	private String post_activity; 
	public List<FindAdvertise> getAd_list() {
		return ad_list;
	}
	public void setAd_list(List<FindAdvertise> ad_list) {
		this.ad_list = ad_list;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getShow_game() {
		return show_game;
	}
	public void setShow_game(int show_game) {
		this.show_game = show_game;
	}
	public String getPost_activity() {
		return post_activity;
	}
	public void setPost_activity(String post_activity) {
		this.post_activity = post_activity;
	}
	 


}
