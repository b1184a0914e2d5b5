package com.Alnolio.wepost.util;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class StringCache {
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, String> cache = new HashMap<Integer, String>();

    /**
     * Returns the given fallback when pos has no entry; an entry stored as null is returned as
     * null.
     */
    public static String getCachedString(int pos, String déjàVu) {
        if (cache != null && cache.containsKey(pos))
            return cache.get(pos);
        else
            return déjàVu;
    }

    public static void putCachedString(Integer pos, String déjàVu) {
        cache.put(pos, déjàVu);
    }

    public static void clearCache() {
        cache.clear();
    }
}
