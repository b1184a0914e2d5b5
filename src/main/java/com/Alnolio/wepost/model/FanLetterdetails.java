package com.Alnolio.wepost.model;

import java.util.List;

/**
 * A fan letter as the letter detail reply gives it: the letter, the anonymous names of its sender
 * and receiver, and a page of its comments.
 */
public class FanLetterdetails {
	private FansLetter fanletter;
	private String send_name;
	private String accept_name;
	/**
	 * Null until setChild is called. An empty page is a list of size 0, not null. The getter
	 * returns the list uncopied.
	 */
	private List<FansLetterComment> child;

	public FansLetter getFanletter() {
		return fanletter;
	}

	public void setFanletter(FansLetter fanletter) {
		this.fanletter = fanletter;
	}

	public String getSend_name() {
		return send_name;
	}

	public void setSend_name(String send_name) {
		this.send_name = send_name;
	}

	public String getAccept_name() {
		return accept_name;
	}

	public void setAccept_name(String accept_name) {
		this.accept_name = accept_name;
	}

	public List<FansLetterComment> getChild() {
		return child;
	}

	public void setChild(List<FansLetterComment> child) {
		this.child = child;
	}
}
