/*
 * Holds one grid row of up to three posts as a plain bean in which any slot never set stays null,
 * so a reader must check each post before use.
 */
package com.Alnolio.wepost.model;

/**
 * One grid row holding up to three posts.
 */
public class ThreeItem {
	private Post firstPost;
	private Post secondPost;
	private Post thirdPost;

	public Post getFirstPost() {
		return firstPost;
	}

	public void setFirstPost(Post firstPost) {
		this.firstPost = firstPost;
	}

	public Post getSecondPost() {
		return secondPost;
	}

	public void setSecondPost(Post secondPost) {
		this.secondPost = secondPost;
	}

	public Post getThirdPost() {
		return thirdPost;
	}

	public void setThirdPost(Post thirdPost) {
		this.thirdPost = thirdPost;
	}
}
