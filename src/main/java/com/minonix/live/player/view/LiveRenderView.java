/*
 * A SurfaceView that relays surface creation and destruction to one SurfaceCallback and sizes
 * itself to the video's aspect ratio. setVideoSize and setScaleXY store their values and post
 * requestLayout to the main looper, so they can be called from any thread. onMeasure then reshapes
 * the measured size from those values. Until both video dimensions are positive, the default
 * SurfaceView measurement stands.
 */
package com.minonix.live.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class LiveRenderView extends SurfaceView
{
    /**
     * Single listener that may be null; the holder callbacks copy it into a local before the null
     * check.
     */
    SurfaceCallback mSurfaceCallback;

    private int mVideoWidth = 0;
    /**
     * Zero means the size is unknown, which makes onMeasure keep the measurement from super.
     */
    private int mVideoHeight = 0;

    // Both modes keep the video aspect ratio: true fills the view (may overflow it), false fits inside it
    private boolean mScaleXY = false;

    public interface SurfaceCallback
    {
        void onSurfaceCreated(Surface holder);

        void onSurfaceDestroyed(Surface holder);
    }

    /**
     * Only creation and destruction are forwarded; format or size changes are ignored.
     */
    private SurfaceHolder.Callback mHolderCallback = new SurfaceHolder.Callback()
    {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            SurfaceCallback callback = mSurfaceCallback;
            if (callback != null)
            {
                callback.onSurfaceCreated(holder.getSurface());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            SurfaceCallback callback = mSurfaceCallback;
            if (callback != null)
            {
                callback.onSurfaceDestroyed(holder.getSurface());
            }
        }
    };

    public LiveRenderView(Context context)
    {
        super(context);
        // Registered in the constructor so that holder events from the first surface onward reach
        // mSurfaceCallback.
        getHolder().addCallback(mHolderCallback);
    }

    public void setSurfaceCallback(SurfaceCallback surfaceCallback)
    {
        mSurfaceCallback = surfaceCallback;
    }

    public void setVideoSize(int videoWidth, int videoHeight)
    {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;

        // requestLayout must run on the UI thread, so it is posted there, while the fields are
        // written on the caller's thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                requestLayout();
            }
        });
    }

    public void setScaleXY(boolean mode)
    {
        mScaleXY = mode;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                requestLayout();
            }
        });
    }

    /**
     * Example with a 1080x1080 view and 1920x1080 video: the video is wider, so fit mode gives
     * height 1080*1080/1920 = 607 (1080x607), and fill mode gives width 1080*1920/1080 = 1920
     * (1920x1080).
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mVideoWidth > 0 && mVideoHeight > 0)
        {
            // getDefaultSize yields the spec size for AT_MOST or EXACTLY and the video size for
            // UNSPECIFIED.
            int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
            int height = getDefaultSize(mVideoHeight, heightMeasureSpec);

            // Cross-multiplying compares the two aspect ratios without division; equal ratios
            // leave both sides unchanged. The integer division below truncates.
            if (mVideoWidth * height > width * mVideoHeight)
            {
                if (mScaleXY)
                {
                    width = height * mVideoWidth / mVideoHeight;
                }
                else
                {
                    height = width * mVideoHeight / mVideoWidth;
                }
            }
            else if (mVideoWidth * height < width * mVideoHeight)
            {
                if (mScaleXY)
                {
                    height = width * mVideoHeight / mVideoWidth;
                }
                else
                {
                    width = height * mVideoWidth / mVideoHeight;
                }
            }

            setMeasuredDimension(width, height);
        }
    }

}
