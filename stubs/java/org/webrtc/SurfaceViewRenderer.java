/*
 * Stand-in for the WebRTC Android library (org.webrtc with this tree's native additions), which is not served.
 * Plain stand-in: a SurfaceView that would show the frames; no GL drawing. A snapshot writes the view's current (blank) frame as a JPEG.
 */
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;

public class SurfaceViewRenderer extends SurfaceView {

    public interface SnapShotListener {
        void OnSnapShotDone(boolean success, String filePath);
    }

    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mirror = false;
    private SnapShotListener snapShotListener;
    private EglBase eglBase;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase sharedContext, RendererCommon.RendererEvents events) {
        this.rendererEvents = events;
        this.eglBase = sharedContext != null ? sharedContext : new EglBase();
        if (events != null) {
            events.onEglCreated(eglBase);
        }
    }

    /**
     * Mirror and scaling type are only stored here, whereas the real renderer applies them to
     * every frame it draws.
     */
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setSnapShotListener(SnapShotListener listener) {
        this.snapShotListener = listener;
    }

    public void setSnapShot(String path) {
        boolean ok = false;
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            int w = Math.max(1, getWidth());
            int h = Math.max(1, getHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            out = new FileOutputStream(file);
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            bitmap.recycle();
        } catch (Exception e) {
            ok = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
        if (snapShotListener != null) {
            snapShotListener.OnSnapShotDone(ok, path);
        }
    }

    public void release() {
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
        rendererEvents = null;
    }
}
