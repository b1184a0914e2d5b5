/*
 * Holds a default favorites count, a default cover string and a list of FavoritesList entries, all
 * through plain accessors.
 */
package com.Alnolio.wepost.model;

import java.util.List;

/**
 * 
 * @msg收藏列表页的数据
 */
public class Favorites {
	/**
	 * Int count, 0 until set; nothing here keeps it in step with the size of favorites_list.
	 */
	private int default_favorites_nums;
	private String default_cover;
	private List<FavoritesList> favorites_list;
	 

	public List<FavoritesList> getFavorites_list() {
		return favorites_list;
	}

	public void setFavorites_list(List<FavoritesList> favorites_list) {
		this.favorites_list = favorites_list;
	}

	 

	public int getDefault_favorites_nums() {
		return default_favorites_nums;
	}

	public void setDefault_favorites_nums(int default_favorites_nums) {
		this.default_favorites_nums = default_favorites_nums;
	}

	

	public String getDefault_cover() {
		return default_cover;
	}

	public void setDefault_cover(String default_cover) {
		this.default_cover = default_cover;
	}

	 

}
