package com.Alnolio.wepost;

import android.net.Uri;
import android.os.Message;

import java.io.File;

/**
 * Worker half of showImagePreview: turns the cached file into a Uri and hands it to the activity's
 * messageHandler (ImageLoadHandler), which builds the view on the main thread.
 */
class ImageSendRunnable implements Runnable {
    final BaseActivity activity;
    private final File file;

    ImageSendRunnable(BaseActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        Message msg = activity.messageHandler.obtainMessage();
        // A missing file sends null, and ImageLoadHandler then closes the popup.
        msg.obj = file.exists() ? Uri.fromFile(file) : null;
        activity.messageHandler.sendMessage(msg);
    }
}
