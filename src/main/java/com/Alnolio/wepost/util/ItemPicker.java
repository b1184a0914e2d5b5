package com.Alnolio.wepost.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice list shown in a dialog: the model holds the entries as string resource ids, and the
 * picked entry reaches the listener as its text.
 */
public class ItemPicker {

	public interface ItemPickerListener {
		void onItemPicked(String item);
	}

	public static class ItemPickerModel {
		/** String resource ids of the entries, in the order they are listed. */
		public List<Integer> items = new ArrayList<Integer>();
	}

	/** The text of the entry with the given string resource id. */
	public static String createItem(Context context, Integer item) {
		// item must not be null, since it is unboxed to the resource id.
		return context.getString(item);
	}
}
