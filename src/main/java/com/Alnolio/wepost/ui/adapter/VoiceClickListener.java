/*
 * Forwards a click on a comment's voice label to CommentAdapter.playVoice, passing that row's
 * label, progress bar and voice path.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.Comment;

class VoiceClickListener implements OnClickListener {

	final CommentAdapter adapter;

	private final View convertView;

	private final Comment item;

	VoiceClickListener(CommentAdapter adapter, View convertView, Comment item) {
		this.adapter = adapter;
		this.convertView = convertView;

		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The views are found in the row captured when listeners were bound, so the progress bar
		// and label belong to the row that was clicked.
		adapter.playVoice(convertView.findViewById(R.id.tv_commentuservioce),
				convertView.findViewById(R.id.pb_commentvioce),
				item.getComment_voice());
	}

}
