/*
 * On tap, detaches itself from the view, asks the post-detail adapter to open praise stamps for
 * its post, picture and index, and re-attaches itself 500 ms later so repeat taps in between do
 * nothing.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.SendPicture;

/**
 * 点击图片点赞
 */
class PictureAltClickListener implements View.OnClickListener {

    final PostDetailAdapter adapter;
    private final SendPicture picture;
    private final int index;

    PictureAltClickListener(PostDetailAdapter adapter, SendPicture picture, int index) {
        this.adapter = adapter;
        this.picture = picture;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        v.setOnClickListener(null);
        adapter.openPraiseStamps(adapter.post, picture, index);
        adapter.handler.postDelayed(new RestoreAltClickListener(v, this), 500);
    }
}
