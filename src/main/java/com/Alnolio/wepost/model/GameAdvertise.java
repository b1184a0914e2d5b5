/*
 * Holds two strings, ID and picture, each null until its setter is called.
 */
package com.Alnolio.wepost.model;

public class GameAdvertise {
    private String ID,picture;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
