/*
 * Runnable that fetches a bitmap from the activity intent's "url" extra, hides the activity's
 * loading indicator, then sends the bitmap to the activity's imgHandler.
 */
package com.Alnolio.wepost.ui;

import android.graphics.Bitmap;
import android.os.Message;

import com.Alnolio.wepost.util.BitmapUtil;

class BitmapLoadTask implements Runnable {
    final ImgView activity;

    BitmapLoadTask(ImgView imgView) {
        activity = imgView;
    }

    public void run() {
        Bitmap bitmap = BitmapUtil.getInstance().fetchBitmapViaUrlStream(activity.getIntent().getStringExtra("url"));
        activity.hideLoading();
        // The message always carries what 0, and obj holds the bitmap, which may be null;
        // ImgHandler closes the activity on null.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = bitmap;
        activity.imgHandler.sendMessage(msg);
    }
}
