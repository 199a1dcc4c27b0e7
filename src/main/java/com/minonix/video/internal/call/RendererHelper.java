/*
 * Creates and removes WebRTC SurfaceViewRenderer views. The view work is posted to the main
 * looper, so both methods return before it happens and a new renderer reaches the caller only
 * through RendererCallback.
 */
package com.minonix.video.internal.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class RendererHelper
{
    public static void createRenderer(final Context context,
            final ViewGroup container, final RendererCallback callback,
            final RendererCommon.RendererEvents events)
    {
        // create the renderer on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SurfaceViewRenderer renderer = new SurfaceViewRenderer(context);

                // Fills the container; SCALE_ASPECT_FILL keeps the aspect ratio and crops instead
                // of letterboxing.
                renderer.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Initialized with a null shared EGL context and the caller's events listener.
                renderer.init(null, events);
                renderer.setBackgroundColor(
                        android.graphics.Color.TRANSPARENT);
                renderer.setMirror(false);
                renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                // With a null container the renderer is still created and handed to the callback,
                // just not attached.
                if (container != null)
                    container.addView(renderer);
                if (callback != null) {
                    callback.onRendererCreated(renderer);
                }
            }
        });
    }

    public static void releaseRenderer(final ViewGroup container,
            SurfaceViewRenderer renderer)
    {
        // remove renderer view on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // removeAllViews clears every child of the container, not only the renderer; any
                // exception is swallowed.
                try {
                    if (container != null)
                        container.removeAllViews();
                } catch (Exception e) {
                    // ignored
                }
            }
        });
        // release runs on the calling thread at once while view removal is posted, so release
        // happens before the posted removal runs.
        if (renderer != null)
            renderer.release();
    }

    public interface RendererCallback
    {
        void onRendererCreated(SurfaceViewRenderer render);
    }
}
