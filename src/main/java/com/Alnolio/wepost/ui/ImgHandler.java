/*
 * Handler for ImgView that reacts to the bitmap message sent by BitmapLoadTask.
 */
package com.Alnolio.wepost.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

class ImgHandler extends Handler {
    final ImgView activity;

    ImgHandler(ImgView imgView) {
        activity = imgView;
    }

    /**
     * A null bitmap closes the activity. Otherwise the bound adapter fills rootLayout.
     */
    public void handleMessage(Message msg) {
        // The message's what is not checked, so any message is treated as the bitmap result.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        if (msg.obj != null) {
            activity.zoomView.bind(activity);
            activity.rootLayout.addView(activity.zoomView, layoutParams);
            return;
        }
        activity.finish();
    }
}
