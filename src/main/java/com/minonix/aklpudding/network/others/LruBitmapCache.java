/*
 * Volley image cache that keeps decoded bitmaps in memory by URL. Once the total byte size passes
 * a budget of three full screens, it evicts the least recently used entries.
 */
package com.minonix.aklpudding.network.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    private LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    public LruBitmapCache(Context ctx) {
        this(calculateCacheSize(ctx));
    }

    private static int calculateCacheSize(Context ctx) {

        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        final int bytesPerPixel = 4;
        // At 4 bytes per pixel a 1080x1920 screen takes 8,294,400 bytes, so the cache holds up to
        // 24,883,200 bytes.
        final int totalScreeSize = (bytesPerPixel * screenWidth * screenHeight);
        int cacheSize = totalScreeSize * 3;

        return cacheSize;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Measured in bytes, the same unit as the budget from calculateCacheSize.
        return value.getRowBytes() * value.getHeight();
    }

    public Bitmap getBitmap(String url) {
        return get(url);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}
