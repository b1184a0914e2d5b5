/*
 * Wraps an int flag with one FavoritesList; the flag defaults to 0 and the favorite to null.
 */
package com.Alnolio.wepost.model;

public class Collect {
	  private int flag;
	  private FavoritesList favorite;
	public FavoritesList getFavorite() {
		return favorite;
	}

	public void setFavorite(FavoritesList favorite) {
		this.favorite = favorite;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	  
}
