/*
 * Stand-in for the robot's camera service (com.minonix.roobocamera), a device library that is
 * not served. Plain stand-in: it keeps the preview listeners and the init state; no camera exists
 * here, so no frames are delivered.
 */
package com.minonix.roobocamera;

import java.util.concurrent.CopyOnWriteArrayList;

public class CameraManager {

    public interface PreviewCallbackListener {
        void onPreviewFrame(long ts, byte[] data, int fmt);
    }

    private static CameraManager instance;

    private final CopyOnWriteArrayList<PreviewCallbackListener> listeners =
            new CopyOnWriteArrayList<PreviewCallbackListener>();
    private boolean initialized = false;

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public synchronized void initCamera() {
        initialized = true;
    }

    public synchronized void uninitCamera() {
        initialized = false;
    }

    public void addPreviewCallbackListener(PreviewCallbackListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePreviewCallbackListener(PreviewCallbackListener listener) {
        listeners.remove(listener);
    }

    /**
     * Hands a preview buffer back to the camera; nothing is pooled in the stand-in.
     */
    public void returnBuffer(long ts) {
    }
}
