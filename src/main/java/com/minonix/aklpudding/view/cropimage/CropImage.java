package com.minonix.aklpudding.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.minonix.aklpudding.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a bitmap shown in a CropImageView: crop() puts a frame on it (mCropHighlight),
 * cropAndSave() cuts the framed part (as a circle in round mode) and saveToLocal() writes it to a
 * file in the app's cache and returns the path.
 */
public class CropImage {
    private static final String TAG = "CropImage";

    private final Context context;
    private final CropImageView imageView;
    private final int minSize;
    private final boolean fixedAspect;
    private final boolean round;

    public HighlightView mCropHighlight;

    /**
     * minSize is in bitmap pixels and also bounds the frame in HighlightView.
     */
    public CropImage(Context context, CropImageView imageView, int minSize, boolean fixedAspect, boolean round) {
        this.context = context;
        this.imageView = imageView;
        this.minSize = minSize;
        // a circle crop is always square
        this.fixedAspect = fixedAspect || round;
        this.round = round;
    }

    /**
     * Places a centred frame of 4/5 of the bitmap (square with a fixed aspect), never smaller than
     * the minimum size where the bitmap has room for it.
     */
    public void crop(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For example, a 1000x600 bitmap with minSize 200 gives 800x480, then 480x480 with a fixed
        // aspect, at left 260, top 60. A bitmap narrower than minSize caps the frame at its own
        // width.
        float cropWidth = Math.max(width * 4f / 5f, Math.min(minSize, width));
        float cropHeight = Math.max(height * 4f / 5f, Math.min(minSize, height));
        if (fixedAspect) {
            cropWidth = cropHeight = Math.min(cropWidth, cropHeight);
        }
        float left = (width - cropWidth) / 2f;
        float top = (height - cropHeight) / 2f;
        RectF cropRect = new RectF(left, top, left + cropWidth, top + cropHeight);
        // The bitmap's bounds are passed as the limit the frame can be moved or resized within.
        mCropHighlight = new HighlightView(new RectF(0, 0, width, height), cropRect, minSize, fixedAspect, round);
        imageView.setHighlightView(mCropHighlight);
    }

    /** The framed part of the bitmap; in round mode the corners outside the circle are transparent. */
    public Bitmap cropAndSave(Bitmap bitmap) {
        // crop() must have run first, or mCropHighlight is null. The frame is clipped to the
        // bitmap so createBitmap is not asked for pixels outside it.
        Rect r = mCropHighlight.getCropRect();
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        if (!round) {
            return cropped;
        }
        // A new ARGB bitmap starts transparent, so everything outside the oval stays clear. The
        // oval is a circle because the frame is square in round mode.
        Bitmap circle = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader starts at the cropped bitmap's origin, which is also the oval's rect origin,
        // so the pixels line up.
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawOval(new RectF(0, 0, r.width(), r.height()), paint);
        return circle;
    }

    /** Writes the bitmap (PNG in round mode, else JPEG) and returns its path, or null on failure. */
    public String saveToLocal(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // External cache first, internal cache when there is no external storage.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Named by the millisecond, so two saves in the same millisecond write the same file. PNG
        // keeps the transparent corners of a round crop; JPEG has no alpha.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + (round ? ".png" : ".jpg"));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The quality of 90 applies to JPEG; PNG ignores it.
            bitmap.compress(round ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            MLog.loge(TAG, "save crop failed: " + e.getMessage());
            return null;
        } finally {
            // A failed close after a good write still returns the path.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
