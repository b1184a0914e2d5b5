/*
 * LRU cache from string keys to bitmaps, where each entry weighs its pixel memory in kilobytes, so
 * maxSize is a kilobyte budget.
 */
package com.Alnolio.wepost.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache {
    final BitmapLoader owner;

    BitmapLruCache(BitmapLoader bitmapLoader, int maxSize) {
        super(maxSize);
        this.owner = bitmapLoader;
    }

    @Override
    protected int sizeOf(Object obj, Object obj2) {
        return sizeOf((String) obj, (Bitmap) obj2);
    }

    // size in kilobytes
    protected int sizeOf(String key, Bitmap bitmap) {
        // For example, a 100x100 bitmap with 400 row bytes gives 40000 / 1024 = 39 after integer
        // division.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }
}
