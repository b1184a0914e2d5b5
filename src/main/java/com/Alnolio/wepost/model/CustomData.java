/*
 * Pairs an int background with a text string; both are set only by the constructor, and there are
 * no setters.
 */
package com.Alnolio.wepost.model;

public class CustomData {

	private int mBackground;
	private String mText;

	public CustomData(int background, String text) {
		mBackground = background;
		mText = text;
	}

	public int getBackground() {
		return mBackground;
	}

	public String getText() {
		return mText;
	}
}
