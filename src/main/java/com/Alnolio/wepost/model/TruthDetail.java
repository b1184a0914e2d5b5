/*
 * Pairs one Answer with a list of TruthComment objects in a mutable holder; each setter stores the
 * given reference and each getter returns that same reference.
 */
package com.Alnolio.wepost.model;

import java.util.List;

public class TruthDetail {

	private Answer the_answer;

	public Answer getThe_answer() {
		return the_answer;
	}

	public void setThe_answer(Answer the_answer) {
		this.the_answer = the_answer;
	}

	private List<TruthComment> comments;

	public List<TruthComment> getComments() {
		return comments;
	}

	public void setComments(List<TruthComment> comments) {
		this.comments = comments;
	}

}
