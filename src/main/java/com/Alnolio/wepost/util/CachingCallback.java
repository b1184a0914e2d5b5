package com.Alnolio.wepost.util;

import android.graphics.Bitmap;

/**
 * Puts a bitmap loaded in the background into the loader's memory cache, then hands it to the
 * caller's callback (if any).
 */
class CachingCallback implements BitmapLoader.BitmapCallback {
    final BitmapLoader owner;
    private final BitmapLoader.BitmapCallback callback;
    private final String imagePath;

    CachingCallback(BitmapLoader owner, BitmapLoader.BitmapCallback callback, String imagePath) {
        this.owner = owner;
        this.callback = callback;
        this.imagePath = imagePath;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String path) {
        // Cached under the path given at construction, before the callback runs, so the callback
        // already finds the bitmap in the cache.
        owner.cacheBitmap(imagePath, bitmap);
        if (callback != null) {
            callback.onBitmapLoaded(bitmap, path);
        }
    }
}
