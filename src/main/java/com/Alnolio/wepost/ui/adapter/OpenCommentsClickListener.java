/*
 * Forwards a tap to PostDetailAdapter.openComments with this picture and its list position. It
 * then unhooks itself and has RestoreClickListener2 put it back after 500 ms, absorbing repeated
 * taps.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.SendPicture;

/**
 * Opens the comments screen for one picture.
 */
class OpenCommentsClickListener implements View.OnClickListener {
    final PostDetailAdapter adapter;
    private final SendPicture picture;
    private final int position;
    OpenCommentsClickListener(PostDetailAdapter adapter, SendPicture picture, int position) {
        this.adapter=adapter;
        this.picture=picture;
        this.position=position;
    }
    @Override
    public void onClick(View v) {
        v.setOnClickListener(null);
        // adapter.post is read at tap time, so a post swapped in through setPost is the one used.
        adapter.openComments(adapter.post, picture, position);
        adapter.handler.postDelayed(new RestoreClickListener2(v, this), 500);
    }
}
