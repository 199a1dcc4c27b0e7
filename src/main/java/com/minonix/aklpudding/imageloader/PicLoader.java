/*
 * Shows remote images in ImageViews, or hands them to a callback, by checking a shared LRU bitmap
 * cache first and falling back to a Volley ImageLoader. One lazily created instance serves all
 * callers, and both the cache and the view-to-URL map are static, so every caller shares them.
 * Each view-loading call records the URL that view last asked for. When a Volley response arrives,
 * the listener caches the bitmap and draws it only if that record still matches, so a view reused
 * for another URL keeps its newer image.
 */
package com.minonix.aklpudding.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.network.others.LruBitmapCache;
import com.minonix.aklpudding.util.MLog;

public class PicLoader {
    /**
     * Flag for double-checked locking: instance is assigned before this volatile write, so a
     * thread that reads true here also sees the instance.
     */
    private static volatile boolean initialized = false;
    private static final byte[] lock = new byte[0];
    private static PicLoader instance = null;
    private static LruBitmapCache bitmapCache;
    /**
     * Holds the last URL requested for each view; weak keys let views that are otherwise
     * unreachable be collected and drop out.
     */
    private static final Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();

    public static PicLoader getInstance() {
        if (initialized) {
            return instance;
        }

        synchronized (lock) {
            // Checked again under the lock because another thread may have created the instance
            // between the first check and taking the lock.
            if (initialized) {
                return instance;
            } else {
                instance = new PicLoader();
                initialized = true;
                return instance;
            }
        }
    }

    private PicLoader() {
        // The cache comes from the application and is set on the first getInstance call; every
        // later instance method reads it.
        bitmapCache = GlobalApplication.getVolleyImageCache();
    }

    public void loadImage(ImageView imageView, String url) {
        // Recorded before the empty check, so an empty URL still replaces the view's old URL and a
        // late response for that old URL is not drawn; the view itself is left unchanged.
        viewUrls.put(imageView, url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap bitmap = bitmapCache.getBitmap(url);
        if (bitmap != null) {
            MLog.logi("PicLoader", "loadImage cache hit...");
            imageView.setImageBitmap(bitmap);
        } else {
            MLog.logi("PicLoader", "loadImage cache not hit...");
            ImageLoader imageLoader = GlobalApplication.getVolleyImageLoader();
            if (imageLoader != null) {
                ImageViewResponseListener imageViewResponseListener = new ImageViewResponseListener(imageView);
                imageLoader.get(url, imageViewResponseListener);
            }
        }
    }

    public void loadImage(ImageView imageView, String url, int deFaultResource) {
        viewUrls.put(imageView, url);
        if (TextUtils.isEmpty(url)) {
            // The default is shown for an empty URL and, below, while the network fetch is
            // pending.
            imageView.setImageResource(deFaultResource);
            return;
        }
        Bitmap bitmap = bitmapCache.getBitmap(url);
        if (bitmap != null) {
            MLog.logi("PicLoader", "loadImage cache hit...");
            imageView.setImageBitmap(bitmap);
        } else {
            MLog.logi("PicLoader", "loadImage cache not hit...");
            imageView.setImageResource(deFaultResource);
            ImageLoader imageLoader = GlobalApplication.getVolleyImageLoader();
            if (imageLoader != null) {
                ImageViewResponseListener imageViewResponseListener = new ImageViewResponseListener(imageView);
                imageLoader.get(url, imageViewResponseListener);
            }
        }
    }

    /**
     * A cache hit reaches the callback synchronously on the calling thread, and a miss goes to
     * Volley. This listener never writes into bitmapCache, and errors are ignored, so a failed
     * fetch produces no callback.
     */
    public void loadImageFromCacheElseNet(String imageUrl,final ImageCallback callback){
        Bitmap bitmap = getBitmapByUrl(imageUrl);
        if (bitmap != null) {
            MLog.logi("PicLoader", "loadImage cache hit...");
            callback.onResult(bitmap);
        } else {
            MLog.logi("PicLoader", "loadImage cache not hit...");
            ImageLoader imageLoader = GlobalApplication.getVolleyImageLoader();
            if (imageLoader != null) {
                ImageLoader.ImageListener imageViewResponseListener = new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer paramImageContainer, boolean paramBoolean) {
                        // Volley may call onResponse immediately with a null bitmap before the
                        // real result; that call is skipped so callback gets only the bitmap.
                        if (paramImageContainer.getBitmap() != null) {
                            callback.onResult(paramImageContainer.getBitmap());
                        }
                    }
                    @Override
                    public void onErrorResponse(VolleyError paramVolleyError) {
                    }
                };
                imageLoader.get(imageUrl, imageViewResponseListener);
            }
        }
    }

    /**
     * Stores a fetched bitmap in the shared cache under the request URL, and puts it into its view
     * only while the view was last asked to show that URL.
     */
    class ImageViewResponseListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public ImageViewResponseListener(ImageView imageView) {
            this.imageView = imageView;
        }

        public void onErrorResponse(VolleyError paramVolleyError) {
            MLog.logi("PicLoader", "loadImage onErrorResponse paramVolleyError:" + paramVolleyError.getMessage());
        }

        public void onResponse(ImageLoader.ImageContainer paramImageContainer, boolean paramBoolean) {
            String requestUrl = paramImageContainer.getRequestUrl();
            Bitmap bitmap = paramImageContainer.getBitmap();
            // Volley can deliver an empty container first, so nothing is cached or drawn until a
            // real bitmap arrives.
            if ((bitmap == null) || (TextUtils.isEmpty(requestUrl))) {
                return;
            }
            // The bitmap is cached before the URL check, so even a response the view no longer
            // wants is kept for later hits.
            bitmapCache.putBitmap(requestUrl, bitmap);
            // Example: a view asks for A and then B; A's response finds B recorded here, so A is
            // cached but not drawn.
            if (requestUrl.equals(viewUrls.get(imageView))) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public interface ImageCallback{
        public void onResult(Bitmap bitmap);
    }

    public Bitmap getBitmapByUrl(String url) {
        // Looks in the cache only: returns null on a miss and starts no network request.
        return bitmapCache.getBitmap(url);
    }
}
