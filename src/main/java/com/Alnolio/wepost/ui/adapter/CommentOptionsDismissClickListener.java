/*
 * Closes the owning CommentAdapter's optionsDialog when tapped, so that dialog must already exist
 * by then.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

class CommentOptionsDismissClickListener implements View.OnClickListener
{
	final CommentAdapter owner;
	
	CommentOptionsDismissClickListener(CommentAdapter adapter)
	{
		this.owner = adapter;
	}

	@Override
	public void onClick(View view)
	{
		this.owner.optionsDialog.dismiss();
	}
}
