/*
 * Least-recently-used in-memory map from a key to a BitmapDrawable, with its capacity counted in
 * kilobytes. It marks each RecyclableDrawable as cached on insert and clears the mark whenever
 * LruCache drops the entry. That lets the drawable recycle its bitmap once no view shows it.
 */
package com.garlatia.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * In-memory thumbnail cache, sized in kilobytes.
 */
public class ImageCache {

    private final LruCache<String, BitmapDrawable> memoryCache;

    public ImageCache(CacheParams params) {
        memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
                // LruCache calls this for eviction, for replacement under the same key, and for
                // evictAll.
                if (oldValue instanceof RecyclableDrawable) {
                    ((RecyclableDrawable) oldValue).setCached(false);
                }
            }

            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Size is in KB to match maxSize: a 100x100 ARGB_8888 bitmap is 40000 bytes, so it
                // counts as 39. Anything under 1 KB counts as 1, so no entry is free.
                int kb = value.getBitmap().getByteCount() / 1024;
                return kb == 0 ? 1 : kb;
            }
        };
    }

    public void addBitmapToCache(String key, BitmapDrawable drawable) {
        if (key == null || drawable == null) return;
        // Marked before insertion, so the flag is already set once the entry can be evicted.
        if (drawable instanceof RecyclableDrawable) {
            ((RecyclableDrawable) drawable).setCached(true);
        }
        memoryCache.put(key, drawable);
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return key == null ? null : memoryCache.get(key);
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    public static class CacheParams {
        public final String uniqueName;
        /** キャッシュサイズ(KB) */
        public int memCacheSize = 5 * 1024;

        public CacheParams(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
        }

        /**
         * Sizes the cache as a share of the app's maximum memory.
         */
        public void setMemCacheSizePercent(float percent) {
            // With percent 0.25 and a 64 MB maxMemory of 67108864 bytes, this gives 16384 KB.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
