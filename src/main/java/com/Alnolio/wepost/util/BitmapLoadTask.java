package com.Alnolio.wepost.util;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * Decodes one image file on the loader's worker thread: sampled down to the requested size when
 * one is given (x = width, y = height), turned upright by its EXIF data, then passed to the callback.
 */
class BitmapLoadTask implements Runnable {
    final BitmapLoader owner;
    private final String imagePath;
    private final Point size;
    private final BitmapLoader.BitmapCallback callback;

    BitmapLoadTask(BitmapLoader owner, String imagePath, Point size,
            BitmapLoader.BitmapCallback callback) {
        this.owner = owner;
        this.imagePath = imagePath;
        this.size = size;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            if (size != null) {
                // Without a requested size, 0 x 0 is passed.
                bitmap = owner.loadSampledBitmap(imagePath, size.x, size.y);
            } else {
                bitmap = owner.loadSampledBitmap(imagePath, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs on the worker thread, not the UI thread.
        callback.onBitmapLoaded(bitmap, imagePath);
    }
}
