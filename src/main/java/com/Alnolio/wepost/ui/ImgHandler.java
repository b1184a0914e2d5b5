package com.Alnolio.wepost.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

class ImgHandler extends Handler {
    final ImgView activity;

    ImgHandler(ImgView imgView) {
        activity = imgView;
    }

    /**
     * A null bitmap closes the activity. Otherwise the bound adapter fills rootLayout (-1 =
     * MATCH_PARENT).
     */
    public void handleMessage(Message msg) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        if (((Bitmap) msg.obj) != null) {
            activity.imageAdapter.bind(activity);
            activity.rootLayout.addView(activity.imageAdapter, layoutParams);
            return;
        }
        activity.finish();
    }
}
