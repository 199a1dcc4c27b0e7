/*
 * Drives the barcode scanner end to end under Robolectric. A screen asks for a scan through
 * IntentUtil.showCapture, and the recorded request is used to launch CaptureActivity. Its preview
 * surface is then reported as created so that it opens the camera. Synthetic NV21 frames are fed
 * through the shadow camera's preview callback: a blank frame must leave the scanner open, and a
 * frame drawn from a QR code must finish it with RESULT_OK and the encoded text.
 */
package com.minonix.aklpudding.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.PreAddPuddingActivity;
import com.minonix.aklpudding.util.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * Serves as both the preview size set on the camera and the size of every frame built, so the
     * 86400-byte frames (240*240*3/2) match what the camera reports.
     */
    private static final int SIZE = 240;

    /** The scanner opens the camera, decodes the QR code of a preview frame and returns its text. */
    @Test
    public void scannerReturnsTheTextOfTheQrCodeInTheCameraFrame() throws Exception {
        // Launched first so that showCapture has an activity to start the scanner from, and so
        // that the request for a result is recorded on it.
        Activity from = AppRun.launch(PreAddPuddingActivity.class, null);
        IntentUtil.showCapture(from);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(from).getNextStartedActivityForResult();
        assertEquals(402, request.requestCode);
        CaptureActivity capture = AppRun.launch(CaptureActivity.class, request.intent);

        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric never creates a real surface, so each callback registered on the fake
        // holder, the activity's among them, is told by hand that the surface exists; this is what
        // makes the activity open the camera checked below.
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The opened camera is read from the activity's private field because the test has no
        // other way to reach it.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertTrue(Shadows.shadowOf(camera).isPreviewing());
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);

        // a frame without a code goes on scanning, one with a code ends it
        byte[] blank = new byte[SIZE * SIZE * 3 / 2];
        // A uniform value with no dark modules holds no code, so decoding finds nothing and the
        // activity must stay open.
        Arrays.fill(blank, (byte) 200);
        Shadows.shadowOf(camera).invokePreviewCallback(blank);
        assertFalse(capture.isFinishing());
        Shadows.shadowOf(camera).invokePreviewCallback(frameOf("mc000042"));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(capture).getResultCode());
        Intent result = Shadows.shadowOf(capture).getResultIntent();
        assertEquals("mc000042", result.getStringExtra(CaptureActivity.EXTRA_SCAN_RESULT));
    }

    /** An NV21 preview frame showing the QR code of text. */
    private static byte[] frameOf(String text) throws Exception {
        // QRCodeWriter scales the symbol, quiet zone included, to fill the whole 240 by 240
        // matrix, so every pixel has a module value.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        // NV21 is a full-size Y plane followed by interleaved chroma at quarter size: 57600 luma
        // bytes plus 28800 chroma bytes, 86400 in all.
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        // 128 is neutral chroma, so the frame has no colour; the loop below overwrites only the
        // first 57600 luma bytes.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Row-major luma: pixel (x, y) goes to index y*240 + x, so (3, 1) lands at 243.
                // Dark modules become 0 and light ones become 255.
                frame[y * SIZE + x] = code.get(x, y) ? (byte) 0 : (byte) 255;
            }
        }
        return frame;
    }
}
