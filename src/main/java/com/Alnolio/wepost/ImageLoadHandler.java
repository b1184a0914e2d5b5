/*
 * Takes the Uri that ImageSendRunnable posts and either adds a ZoomImageView, which reports its
 * actions back to the activity, to imageRoot or closes the preview; imageRoot, imageGallery and
 * imagePopupWindow must be set before the message arrives.
 */
package com.Alnolio.wepost;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.Alnolio.wepost.ui.view.ZoomImageView;

/**
 * Main-thread half of showImagePreview: it receives the file Uri in msg.obj and builds the zoomable
 * view (the BaseActivity twin of SharePostImageLoadHandler).
 */
class ImageLoadHandler extends Handler {
    final BaseActivity activity;

    ImageLoadHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The backdrop is tinted before the check, so it changes even when no image follows.
        this.activity.imageRoot.setBackgroundColor(activity.getResources().getColor(
                R.color.transparent_big_img));
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        Uri msgInfo = (Uri) msg.obj;
        if (msgInfo != null) {
            this.activity.imageContent = new ZoomImageView(
                    activity, msgInfo, this.activity.imageGallery);
            this.activity.imageContent.setImageActionListener(this.activity);
            this.activity.imageRoot.addView(this.activity.imageContent, vlp);
        } else {
            // A null Uri means the cached file did not exist, so the preview is closed.
            this.activity.imagePopupWindow.dismiss();
        }
    }
}
