package com.Alnolio.wepost.model;

/**
 * One emoji entry of the emoji pager: its drawable resource id, the character code it stands for
 * in text, and its face name.
 */
public class ChatEmoji {
	/**
	 * A resource id is valid only within one build of the app. Do not store it beyond that build.
	 */
	private int id;
	private String character;
	private String faceName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
}
