package com.taltevel.ads.internal.network;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;

/**
 * Decoded ad images in memory, an eighth of the app's memory class; the downloaded bytes stay in
 * the request queue's own disk cache.
 */
public class VolleyImageCache implements ImageLoader.ImageCache {
    private final LruCache<String, Bitmap> bitmaps;

    public VolleyImageCache(Context context, Cache diskCache) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryMb = am != null ? am.getMemoryClass() : 16;
        bitmaps = new LruCache<String, Bitmap>(memoryMb * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return bitmaps.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        bitmaps.put(url, bitmap);
    }
}
