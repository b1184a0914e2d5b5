/*
 * Groups a list of TuxunGame entries with a list of GameAdvertise entries; the setters store the
 * given lists by reference without copying.
 */
package com.Alnolio.wepost.model;

import java.util.List;

/**
 * 游戏列表数据类
 * 
 *
 */
public class GameListData {
	private List<TuxunGame> game ;
	private List<GameAdvertise> ads;
	
	public List<TuxunGame> getGame() {
		return game;
	}

	public void setGame(List<TuxunGame> game) {
		this.game = game;
	}

	public List<GameAdvertise> getAds() {
		return ads;
	}

	public void setAds(List<GameAdvertise> ads) {
		this.ads = ads;
	}

}
