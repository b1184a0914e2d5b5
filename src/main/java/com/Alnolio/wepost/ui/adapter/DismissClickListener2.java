package com.Alnolio.wepost.ui.adapter;

import android.view.View;

/**
 * Closes the adapter's options dialog.
 */
class DismissClickListener2 implements View.OnClickListener
{
	final CommentAdapter owner;
	
	DismissClickListener2(CommentAdapter adapter)
	{
		this.owner = adapter;
	}

	@Override
	public void onClick(View view)
	{
		this.owner.optionsDialog.dismiss();
	}
}
