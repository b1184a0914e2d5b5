/*
 * Groups four lists: three of Answer objects, kept apart as hot_answers, focus_answers and
 * self_answers, and one of Truth objects in hot_truths. Each list is stored and returned by
 * reference and reads null until set.
 */
package com.Alnolio.wepost.model;

import java.util.List;

public class TruthAnswer {
	 private List<Answer> hot_answers;
	 private List<Answer> focus_answers;
	 private List<Answer> self_answers;
	 private List<Truth>  hot_truths;
	public List<Answer> getHot_answers() {
		return hot_answers;
	}
	public void setHot_answers(List<Answer> hot_answers) {
		this.hot_answers = hot_answers;
	}
	public List<Answer> getFocus_answers() {
		return focus_answers;
	}
	public void setFocus_answers(List<Answer> focus_answers) {
		this.focus_answers = focus_answers;
	}
	public List<Answer> getSelf_answers() {
		return self_answers;
	}
	public void setSelf_answers(List<Answer> self_answers) {
		this.self_answers = self_answers;
	}
	public List<Truth> getHot_truths() {
		return hot_truths;
	}
	public void setHot_truths(List<Truth> hot_truths) {
		this.hot_truths = hot_truths;
	}
	 
}
