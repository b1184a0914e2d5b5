/*
 * Turns a tap on a list dialog row into a picked item: the row index selects an entry of
 * model.items, ItemPicker.createItem builds the item from it, and the listener receives that item.
 */
package com.Alnolio.wepost.util;

import android.content.Context;
import android.content.DialogInterface;

class ChoiceClickListener implements android.content.DialogInterface.OnClickListener
{
	private final ItemPicker.ItemPickerListener listener;
	private final Context context;
	private final ItemPicker.ItemPickerModel model;

	ChoiceClickListener(ItemPicker.ItemPickerListener listener, Context context, ItemPicker.ItemPickerModel model)
	{
		this.listener = listener;
		this.context = context;
		this.model = model;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		listener.onItemPicked(ItemPicker.createItem(context, model.items.get(which)));
	}
}
