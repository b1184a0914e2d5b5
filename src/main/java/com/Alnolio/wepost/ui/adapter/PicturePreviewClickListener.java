/*
 * Shows a preview of one picture through the adapter's PostDetailsActivity, passing the tapped
 * view, the image URL, the post ID and the picture's scale.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;

import com.Alnolio.wepost.model.SendPicture;

class PicturePreviewClickListener implements View.OnClickListener {
    final PostDetailAdapter adapter;
    private final SendPicture picture;
    PicturePreviewClickListener(PostDetailAdapter adapter, SendPicture picture) {
        this.adapter = adapter;
        this.picture = picture;
    }

    @Override
    public void onClick(View imageView) {
        // Does nothing while the adapter has no post or no host activity.
        if (adapter.post == null || adapter.activity == null)
            return;
        adapter.activity.showImagePreview(
                imageView, picture.getUrl(),
                adapter.post.getPost_ID(), picture.getScale());
    }
}
