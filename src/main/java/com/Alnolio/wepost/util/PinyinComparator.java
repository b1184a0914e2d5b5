package com.Alnolio.wepost.util;

import com.Alnolio.wepost.model.SortModel;

import java.util.Comparator;

/**
 * Orders picker rows by their sort letters. "@" goes before every other letter and "#" after
 * every other letter; the remaining letters are compared as plain strings. A row without a sort
 * letter (a blank name) counts as "#".
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = letterOf(o1);
		String l2 = letterOf(o2);
		// Equal letters are tested first, so "@" against "@" or "#" against "#" gives 0 rather
		// than -1.
		if (l1.equals(l2)) {
			return 0;
		} else if (l1.equals("@") || l2.equals("#")) {
			return -1;
		} else if (l1.equals("#") || l2.equals("@")) {
			return 1;
		} else {
			return l1.compareTo(l2);
		}
	}

	private String letterOf(SortModel model) {
		// A null letter counts as "#", and any other value is used as it is.
		return model.getSortLetters() == null ? "#" : model.getSortLetters();
	}
}
