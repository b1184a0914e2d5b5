package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.SendPicture;

/**
 * 图片的点击
 */
class PhotoPraiseClickListener implements View.OnClickListener {

    final PostDetailAdapter adapter;
    private final SendPicture picture;
    /**
     * The index is captured at bind time and is used only when the picture has no offset.
     */
    private final int index;

    PhotoPraiseClickListener(PostDetailAdapter adapter, SendPicture picture, int index) {
        this.adapter = adapter;
        this.picture = picture;
        this.index = index;
    }

    /**
     * The same view v gets this listener back, so v must be the view it was set on.
     */
    @Override
    public void onClick(View v) {
        // Removing the listener first means repeat taps within the next 500 ms do nothing, so the
        // picture is praised only once.
        v.setOnClickListener(null);
        // A stored offset wins over the list index; the index is used only when the offset is
        // null.
        adapter.activity.praisePhoto(picture.getOffset() != null ? picture
                .getOffset() : index);
        // Puts this same listener back after 500 ms.
        adapter.handler.postDelayed(new RestorePictureClickListener(v, this), 500);
    }
}
