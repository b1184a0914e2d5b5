/*
 * Long-pressing a comment row asks the owning CommentAdapter to show its comment dialog for the
 * stored position and comment. Returning false reports the long press as not consumed.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.Comment;

class CommentLongClickListener implements View.OnLongClickListener
{
	final CommentAdapter owner;
	
	private final Comment comment;
	private final int position;
	
	CommentLongClickListener(CommentAdapter adapter, int position, Comment comment)
	{
		this.owner = adapter;
		this.position = position;
		this.comment = comment;
	}

	@Override
	public boolean onLongClick(View view)
	{
		this.owner.showCommentDialog(this.position, this.comment);
		return false;
	}
}
