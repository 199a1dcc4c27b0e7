/*
 * Tests of the crop screen that IntentUtil.showCropImageActivity starts from a plain host
 * activity, given a JPEG made by picture that is red left of a split column and blue from it. One
 * test drags the crop frame as far right as it goes, saves, and checks that the returned file is
 * the 240-pixel square taken from the blue part. The other checks that a 90-pixel picture is
 * refused with a toast and a cancelled result, and that a 110-pixel picture is saved at the
 * 100-pixel minimum.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Cropping a picture, as the avatar screens ask for it (IntentUtil.showCropImageActivity, result 202). */
@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    @Test
    public void theFramedSquareIsMovedCroppedAndReturnedAsAFile() throws IOException {
        // 400 x 300: red up to x = 160, blue from there
        Activity host = AppRun.launch(Activity.class, null);
        // A 400 x 300 picture whose columns 160 to 399 are blue.
        IntentUtil.showCropImageActivity(host, picture("two_colours.jpg", 400, 300, 160).getAbsolutePath());
        Activity crop = AppRun.next(host);

        // the frame starts as the centred square of 4/5 of the short side; drag it far right
        View frameView = ((ViewGroup) crop.findViewById(R.id.image)).getChildAt(0);
        // The gesture starts at the centre of the frame view, so the press lands inside the frame.
        float x = frameView.getWidth() / 2f;
        float y = frameView.getHeight() / 2f;
        // All three events share the down time t, so they form one gesture; the move and the lift
        // follow 50 ms apart.
        long t = SystemClock.uptimeMillis();
        frameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 400-pixel move is more than the picture's width, so the frame is expected to stop at
        // the right edge.
        frameView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 400, y, 0));
        frameView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 400, y, 0));
        crop.findViewById(R.id.butn_right).performClick();

        ShadowActivity shadow = Shadows.shadowOf(crop);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("EXTRA_IMAGE"));
        // 4/5 of the short side is 300 * 4 / 5 = 240. At the right edge the frame covers columns
        // 160 to 399, exactly the blue part.
        assertEquals(240, saved.getWidth());
        assertEquals(240, saved.getHeight());
        // all of it from the right-hand, blue part
        assertTrue(isBlue(saved.getPixel(2, 120)));
        // Columns 2 and 237 lie near both edges of the crop, so a frame that stopped short of the
        // right edge would give red at column 2.
        assertTrue(isBlue(saved.getPixel(237, 120)));
    }

    @Test
    public void aPictureBelowTheMinimumIsRefusedAndTheFrameNeverStartsBelowIt() throws IOException {
        Activity host = AppRun.launch(Activity.class, null);
        IntentUtil.showCropImageActivity(host, picture("tiny.jpg", 90, 90, 45).getAbsolutePath());
        Activity crop = AppRun.next(host);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(crop).getResultCode());
        // The toast names the 100 x 100 minimum that the 90 x 90 picture falls below.
        assertEquals(crop.getString(R.string.crop_image_toosmall, 100, 100), ShadowToast.getTextOfLatestToast());

        // just above the minimum: the frame takes the 100 pixels the save asks for
        IntentUtil.showCropImageActivity(host, picture("small.jpg", 110, 110, 55).getAbsolutePath());
        crop = AppRun.next(host);
        crop.findViewById(R.id.butn_right).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(crop).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(Shadows.shadowOf(crop).getResultIntent().getStringExtra("EXTRA_IMAGE"));
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
    }

    // ---- helpers ----

    /** A JPEG photo of the given size, red left of splitX and blue from it. */
    private static File picture(String name, int width, int height, int splitX) throws IOException {
        // The whole bitmap is filled blue first; the clip then limits the red fill to columns 0 to
        // splitX - 1.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, splitX, height);
        canvas.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // JPEG at quality 95 is lossy, so pixel colours come back only near pure red or blue.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    private static boolean isBlue(int pixel) {
        // The thresholds allow for JPEG error instead of comparing with Color.BLUE exactly.
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
    }
}
