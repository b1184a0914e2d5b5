package com.Alnolio.wepost;

import android.net.Uri;
import android.os.Message;

import java.io.File;

/**
 * Worker half of showImagePopup: turns the cached file into a Uri and hands it to the fragment's
 * imageHandler (SharePostImageLoadHandler), which builds the view on the main thread.
 */
class FileUriRunnable implements Runnable {
    final SharePostFragment fragment;
    private final File file;

    FileUriRunnable(SharePostFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void run() {
        Message msg = fragment.imageHandler.obtainMessage();
        // A missing file sends null, and the handler then closes the popup instead of building a
        // view.
        msg.obj = file.exists() ? Uri.fromFile(file) : null;
        fragment.imageHandler.sendMessage(msg);
    }
}
