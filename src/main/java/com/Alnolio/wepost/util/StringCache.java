package com.Alnolio.wepost.util;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class StringCache {
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, String> cache = new HashMap<Integer, String>();

    /**
     * Returns the given fallback when imageId has no entry; an entry stored as null is returned as
     * null.
     */
    public static String getCachedString(int imageId, String defaultPath) {
        if (cache != null && cache.containsKey(imageId))
            return cache.get(imageId);
        else
            return defaultPath;
    }

    public static void putCachedString(Integer imageId, String path) {
        cache.put(imageId, path);
    }

    public static void clearCache() {
        cache.clear();
    }
}
