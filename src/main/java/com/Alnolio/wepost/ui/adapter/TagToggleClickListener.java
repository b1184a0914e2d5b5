/*
 * Toggles the friend-tag bubbles over one picture. The ImageView's tag acts as the shown/hidden
 * flag: addTags stores the tag list there after adding the bubbles, and removing them resets it to
 * null.
 */
package com.Alnolio.wepost.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.Alnolio.wepost.model.SendPicture;

class TagToggleClickListener implements View.OnClickListener {
    final PostDetailAdapter adapter;
    private final SendPicture picture;
    private final ImageView imageView;
    private final FrameLayout layout;
    private final int width;
    private final int height;
    TagToggleClickListener(PostDetailAdapter adapter, SendPicture picture, ImageView imageview, FrameLayout layout, int width, int height) {
        this.adapter=adapter;
        this.picture=picture;
        this.imageView=imageview;
        this.layout=layout;
        this.width=width;
        this.height=height;
    }
    @Override
    public void onClick(View v) {
        // Pictures without tags ignore the tap.
        if (picture.getTag() != null && picture.getTag().size() != 0) {
            if (imageView.getTag() != null) {
                // Children from index baseChildCount upward are the bubbles, because that count
                // was recorded from the container's original layout children. The loop starts at
                // getChildCount, one past the last index, which is why each index is null-checked.
                for (int i = layout.getChildCount(); i >= adapter.baseChildCount; i--) {
                    if (layout.getChildAt(i) != null) {
                        layout.removeViewAt(i);
                    }
                }
                imageView.setTag(null);
            } else {
                adapter.addTags(imageView, picture.getTag(), layout, width, height);
            }
        }
    }
}
