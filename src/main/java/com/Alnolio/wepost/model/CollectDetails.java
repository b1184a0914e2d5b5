/*
 * Holds an int flag and a list of ShowCollectData items; the getter hands back the stored list
 * itself, not a copy.
 */
package com.Alnolio.wepost.model;

import java.util.List;

/**
 * 
 * @msg描述收藏实体类
 */
public class CollectDetails {
	private int flag;
	private List<ShowCollectData> show_datas;

	public List<ShowCollectData> getShow_datas() {
		return show_datas;
	}

	public void setShow_datas(List<ShowCollectData> show_datas) {
		this.show_datas = show_datas;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	 

}
