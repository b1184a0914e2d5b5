/*
 * Pairs an int with a String; the only constructor takes both, so there is no no-argument
 * construction, and the setters can replace either value afterward.
 */
package com.Alnolio.wepost.model;

public class puzzleData {
	
	public puzzleData(int mBackground, String mText) {
		super();
		this.mBackground = mBackground;
		this.mText = mText;
	}
	private int mBackground;
	private String mText;
	public int getmBackground() {
		return mBackground;
	}
	public void setmBackground(int mBackground) {
		this.mBackground = mBackground;
	}
	public String getmText() {
		return mText;
	}
	public void setmText(String mText) {
		this.mText = mText;
	}
	

}
