package com.Alnolio.wepost.model;

/**
 * A nation in a letter-grouped list: sortLetters is the upper-case first letter of its name in
 * pinyin, "#" for names that do not start with a letter, "@" for entries placed first.
 */
public class Nation {
	/**
	 * Null until setSortLetters is called. Nothing in this class checks that it holds one letter,
	 * "#" or "@".
	 */
	private String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
