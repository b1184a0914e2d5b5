/*
 * Handler that finishes the image preview on its looper. It darkens the preview root, then either
 * adds a full-size ZoomImageView built from the Uri in msg.obj or, when that is null, dismisses
 * imagePopup.
 */
package com.Alnolio.wepost;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.Alnolio.wepost.ui.view.ZoomImageView;

class SharePostImageLoadHandler extends Handler {
    final SharePostFragment fragment;

    SharePostImageLoadHandler(SharePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        this.fragment.imageRoot.setBackgroundColor(fragment.getResources().getColor(
                R.color.transparent_big_img));
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        Uri msgInfo = (Uri) msg.obj;
        if (msgInfo != null) {
            this.fragment.zoomImageView = new ZoomImageView(
                    fragment.getActivity(), msgInfo, this.fragment.imageGallery);
            // Registering the fragment lets the zoom view call dismissImagePreview to close the
            // popup.
            this.fragment.zoomImageView
                    .setImageActionListener(this.fragment);
            this.fragment.imageRoot.addView(this.fragment.zoomImageView, vlp);
        } else {
            this.fragment.imagePopup.dismiss();
        }
    }
}
