/*
 * On tap, detaches itself, asks the post-detail adapter to open the comments for its post, picture
 * and index, and re-attaches itself 500 ms later through the adapter's handler so repeat taps in
 * between are ignored.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.SendPicture;

/**
 * 点击图片评论
 */
class PictureRetryClickListener implements View.OnClickListener {

    final PostDetailAdapter adapter;
    private final SendPicture picture;
    private final int index;

    PictureRetryClickListener(PostDetailAdapter adapter, SendPicture picture, int index) {
        this.adapter = adapter;
        this.picture = picture;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        v.setOnClickListener(null);
        adapter.openComments(adapter.post, picture, index);
        adapter.handler.postDelayed(new RestoreRetryClickListener(v, this), 500);
    }
}
