package com.synefen.util.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of images shared between screens under fixed keys ("midifyPhoto", "photoBitmap" ...).
 */
public final class ImageCache {
    private static final Map<String, Object> cache = new HashMap<String, Object>();

    public static synchronized void put(String key, Object value) {
        cache.put(key, value);
    }

    public static synchronized Object get(String key) {
        return cache.get(key);
    }

    public static synchronized void remove(String key) {
        cache.remove(key);
    }
}
