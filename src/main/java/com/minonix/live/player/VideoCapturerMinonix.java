/*
 * Bridges camera preview frames to whichever CapturerObserver is registered, usually a
 * NativeObserver that hands them to native code. startCapture stores the observer, initialises the
 * camera and then registers this object as a preview listener. From then on, each onPreviewFrame
 * passes the bytes, the timestamp and an NV21 flag to the observer. stopCapture unregisters,
 * uninitialises the camera and clears the observer, so frames that still arrive afterwards are
 * dropped.
 */
package com.minonix.live.player;

import android.graphics.ImageFormat;
import android.util.Log;

import com.minonix.roobocamera.CameraManager;

public class VideoCapturerMinonix implements CameraManager.PreviewCallbackListener
{
    /**
     * Receives each raw frame with its timestamp and whether the bytes are laid out as NV21.
     */
    interface CapturerObserver
    {
        /**
         * Notify if the capturer have received a frame.
         */
        void OnFrameCaptured(byte[] data, long ts, boolean nv21);
    }

    private static final String TAG = "MinonixCapturer";
    private CapturerObserver frameObserver = null;
    private CameraManager cameramanager = null;

    public VideoCapturerMinonix()
    {
    }

    // CameraManager.PreviewCallbackListener
    public void onPreviewFrame(long ts, byte[] data, int fmt)
    {
        // Reading the field once into a local means the null check and the call use the same
        // reference, even if stopCapture clears it in between.
        CapturerObserver observer = frameObserver;
        if (observer != null)
        {
            // The flag tells the native side whether the frame is laid out as NV21.
            observer.OnFrameCaptured(data, ts, ImageFormat.NV21 == fmt);
        }
    }

    public void startCapture(CapturerObserver observer)
    {
        Log.d(TAG, "startCapture");

        if (observer == null)
        {
            throw new RuntimeException("frameObserver not set.");
        }

        cameramanager = CameraManager.getInstance();
        if (cameramanager == null)
        {
            throw new RuntimeException("get minonix CameraManager error.");
        }

        // The observer is set before the listener is registered, so the very first preview frame
        // already has a target.
        frameObserver = observer;

        try
        {
            cameramanager.initCamera();
        }
        catch (Exception e)
        {
            throw new RuntimeException("init minonix camera failed.");
        }

        // Registration comes last and happens only after initCamera succeeded.
        cameramanager.addPreviewCallbackListener(this);
        Log.d(TAG, "startCapture end");
    }

    public void stopCapture()
    {
        Log.d(TAG, "stopCapture");
        if (cameramanager != null)
        {
            cameramanager.removePreviewCallbackListener(this);
            cameramanager.uninitCamera();
        }
        frameObserver = null;
        Log.d(TAG, "stopCapture end");
    }

    public void release()
    {
        // NOP
    }

    /**
     * Requires a prior startCapture, because only that assigns cameramanager.
     */
    public void returnBuffer(long time)
    {
        cameramanager.returnBuffer(time);
    }

    /**
     * Carries an opaque native handle and passes it unchanged into the JNI call with every frame.
     */
    static class NativeObserver implements CapturerObserver
    {
        private final long nativeCapturer;

        public NativeObserver(long nativeCapturer)
        {
            this.nativeCapturer = nativeCapturer;
        }

        @Override
        public void OnFrameCaptured(byte[] data, long ts, boolean nv21)
        {
            nativeOnFrameCaptured(nativeCapturer, data, ts, nv21);
        }

        private native void nativeOnFrameCaptured(long nativeCapturer, byte[] data, long ts, boolean nv21);
    }
}
