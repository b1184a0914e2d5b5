/*
 * Click listener that hands a comment's voice reply to AnonymityCommentAdapter.playVoice, along
 * with the voice label and progress bar of the comment's row.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.FansLetterComment;

class CommentVoiceClickListener implements View.OnClickListener {
    final AnonymityCommentAdapter owner;
    private final View view;
    private final FansLetterComment comment;

    CommentVoiceClickListener(AnonymityCommentAdapter owner, View view, FansLetterComment comment) {
        this.owner = owner;
        this.view = view;
        this.comment = comment;
    }

    @Override
    public void onClick(final View v) {
        // Both child views are found in the row view captured at construction, not in the clicked
        // view v.
        owner.playVoice(view.findViewById(R.id.tv_an_commentvioce), view.findViewById(R.id.pb_ancommentvioce), comment.getReply_voice());
    }
}
