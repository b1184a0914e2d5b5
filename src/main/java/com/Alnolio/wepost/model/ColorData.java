/*
 * Holds one color string, given at construction and replaceable through its setter.
 */
package com.Alnolio.wepost.model;

public class ColorData {

	private String mcolor;

	public ColorData(String mcolor) {
		this.mcolor = mcolor;
	}

	public String getMcolor() {
		return mcolor;
	}

	public void setMcolor(String mcolor) {
		this.mcolor = mcolor;
	}
}
