package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.ActivityInfo;
import com.Alnolio.wepost.model.Post;
import com.Alnolio.wepost.model.PublicNum;
import com.Alnolio.wepost.model.SendPicture;

/**
 * Opens the comment screen for the post this row was bound to.
 * <p>
 * For FeedAdapter: calls collect for the post. Repeat taps are blocked for 500 ms so that collect
 * does not run twice.
 */
final class CommentClickListener implements View.OnClickListener {
	final PublicListAdapter owner;
	private final SendPicture picture;
	final FeedAdapter outer;
	private final Post post;
	private final PublicNum publicNum;
	private final ActivityInfo activityInfo;
	private final int type;

	CommentClickListener(PublicListAdapter publiclistadapter, SendPicture sendpicture) {
		owner = publiclistadapter;
		picture = sendpicture;
		this.outer = null;
		this.post = null;
		this.publicNum = null;
		this.activityInfo = null;
		this.type = 0;
	}

	CommentClickListener(FeedAdapter outer, Post post, PublicNum publicNum, ActivityInfo activityInfo, int type) {
		this.owner = null;
		this.picture = null;
		this.outer = outer;
		this.post = post;
		this.publicNum = publicNum;
		this.activityInfo = activityInfo;
		this.type = type;
	}

	@Override
	public void onClick(android.view.View view) {
		if (outer != null) {
			// Taps are ignored until CommentReenableRunnable restores the listener.
			view.setOnClickListener(null);
			outer.collect(post, publicNum, activityInfo, type);
			outer.handler.postDelayed(new CommentReenableRunnable(this, view, this), 500);
			return;
		}
		owner.openComments(picture);
	}
}
