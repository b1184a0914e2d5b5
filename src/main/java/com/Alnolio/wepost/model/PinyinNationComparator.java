/*
 * Orders Nation objects by their sort-letter strings, putting "@" first and "#" last.
 */
package com.Alnolio.wepost.model;

import java.util.Comparator;

public class PinyinNationComparator implements Comparator<Nation> {

	@Override
	public int compare(Nation o1, Nation o2) {
		// Checked first so that two "@" or two "#" entries compare as 0 instead of -1.
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		}
		if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
