/*
 * Opens the camera when the preview surface is created, receives each preview frame in
 * onPreviewFrame and tries to decode a QR code from its luminance. The first frame that decodes
 * sets decoded, returns the text under EXTRA_SCAN_RESULT with RESULT_OK and finishes. The back
 * button returns RESULT_CANCELED. The camera is released on pause, when the surface is destroyed
 * and after an open failure; releaseCamera can be called repeatedly.
 */
package com.minonix.aklpudding.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Toaster;

/**
 * 扫描二维码：用相机预览帧解码，解出后把文本作为 EXTRA_SCAN_RESULT 返回（请求码 402）
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";
    public static final String EXTRA_SCAN_RESULT = "EXTRA_SCAN_RESULT";

    /**
     * Null whenever no camera is held; releaseCamera checks it, so repeated calls do nothing
     * extra.
     */
    private Camera camera;
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Set on the first successful decode, so frames still arriving before the activity finishes
     * are ignored and the result is delivered once.
     */
    private boolean decoded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_capture);
        ImageView backIV = (ImageView) findViewById(R.id.butn_left);
        backIV.setImageResource(R.drawable.sel_butn_back);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.title_capture);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera == null) {
                // Camera.open returns null when there is no back-facing camera; throwing sends
                // that case through the same toast-and-release path as other failures.
                throw new RuntimeException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview to portrait; the frame data passed to
            // onPreviewFrame keeps the sensor orientation, and decode reads it as is.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.show(R.string.capture_camera_failed);
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // After a decode, or when the data or camera is missing, the frame is dropped.
        if (decoded || data == null || cam == null) {
            return;
        }
        try {
            // The frame size is read from the camera parameters for every frame, since the
            // callback data carries no dimensions.
            Camera.Size size = cam.getParameters().getPreviewSize();
            String text = decode(data, size.width, size.height);
            if (text != null) {
                decoded = true;
                onDecoded(text);
            }
        } catch (Exception e) {
            MLog.loge(TAG, "decode error:" + e);
        }
    }

    /**
     * 解码一帧 NV21 预览数据，没有二维码时返回 null
     */
    public String decode(byte[] yuv, int width, int height) {
        try {
            // The whole frame is used as the crop area, not mirrored. PlanarYUVLuminanceSource
            // reads the first width*height bytes, the Y plane of NV21, as luminance.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0,
                    width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            // A frame with no QR code, or one that fails checksum or format checks, yields null,
            // and scanning continues with the next frame.
            return null;
        } finally {
            // The same reader is reused for every frame, so it is reset after each attempt,
            // whether the decode succeeded or failed.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        MLog.logd(TAG, "scan result:" + text);
        Intent data = new Intent();
        data.putExtra(EXTRA_SCAN_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on pause and is reopened only in surfaceCreated.
        releaseCamera();
    }
}
