/*
 * Static image helpers: decoding from files, resources and drawables, reading EXIF orientation and
 * rotating, scaling, cropping, saving as JPEG and blurring through RenderScript. The sampled
 * decode reads the bounds first and then decodes again with a power-of-two inSampleSize. Bitmaps
 * passed in are left alone except by the two-argument rotate, and by rotate with recycleSource
 * true; both recycle the source once a new bitmap is made.
 */
package com.minonix.aklpudding.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.minonix.aklpudding.GlobalApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片工具：解码、旋转、压缩保存、模糊
 */
public class BitmapUtil {
    /**
     * Radius used by the two-argument blurBitmap.
     */
    private static final int DEFAULT_BLUR_RADIUS = 20;
    /**
     * JPEG quality, on the 0-100 scale, for every save made here.
     */
    private static final int COMPRESS_QUALITY = 80;

    /**
     * 只读图片尺寸，结果在 outWidth/outHeight
     */
    public static BitmapFactory.Options decodeFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated and the decode returns null; the
        // options carry the size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options;
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 按目标尺寸采样解码，长边不小于 maxSize 的最大的 2 的幂次缩小
     */
    public static Bitmap decodeFile(File file, int maxSize) {
        BitmapFactory.Options options = decodeFile(file);
        // Example: a 3000x2000 image with maxSize 480 gets sample 4 and is decoded at about
        // 750x500.
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, maxSize);
        // Must be reset, or the second decode would again return only the bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * 采样解码，用作缩略图
     */
    public static Bitmap getBitmapSample(String path, int maxSize) {
        return decodeFile(new File(path), maxSize);
    }

    /**
     * 等比缩小到长边不超过 maxSize，用作缩略图；原图不回收
     */
    public static Bitmap getCompressedBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longSide = Math.max(width, height);
        // A bitmap already within maxSize goes to createBitmap at its own size instead of being
        // scaled.
        if (longSide <= maxSize) {
            return Bitmap.createBitmap(bitmap);
        }
        // Example: 1000x500 with maxSize 200 gives scale 0.2 and a 200x100 result; the minimum of
        // 1 stops a very thin side from rounding to zero.
        float scale = (float) maxSize / longSide;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    private static int computeSampleSize(int width, int height, int maxSize) {
        int sample = 1;
        if (maxSize <= 0) {
            return sample;
        }
        int longSide = Math.max(width, height);
        // The sample doubles while one more halving still leaves the long side at or above
        // maxSize, so the decoded long side stays at least maxSize when the image is that large; a
        // maxSize of 0 or less turns sampling off.
        while (longSide / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeResource(int resId) {
        // Uses the application-wide context, so GlobalApplication.mApp must be set before this is
        // called.
        return BitmapFactory.decodeResource(GlobalApplication.mApp.getResources(), resId);
    }

    /**
     * 以省内存的方式读取资源图片
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                // Closed in finally so the stream is released even when decoding throws.
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Returns the drawable's own bitmap, so the caller must not recycle it while the drawable
        // is in use.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1; the minimum of 1 keeps createBitmap from
        // getting zero or negative sizes.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 读取 EXIF 中的旋转角度（0、90、180、270）
     */
    public static int getBitmapRotation(File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // A missing tag reads as normal; orientations other than the three rotations, and any
            // read error, give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 旋转，旋转后回收原图
     */
    public static Bitmap rotate(Bitmap bitmap, int degree) {
        return rotate(bitmap, degree, true);
    }

    /**
     * 旋转；角度为 0 时返回原图。recycleSource 为 true 时回收原图。
     */
    public static Bitmap rotate(Bitmap bitmap, int degree, boolean recycleSource) {
        // A degree that is a multiple of 360, such as 0 or -360, returns the same bitmap and
        // nothing is recycled.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the source itself, and recycling it then would destroy the
        // result.
        if (recycleSource && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 以 JPEG 压缩保存到 output
     */
    public static boolean compressQuanlity(Bitmap bitmap, File output) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(output);
            // An existing file is overwritten, and the stream is closed in finally whether
            // compress succeeds or throws.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean saveImage(Bitmap bitmap, String path) {
        return compressQuanlity(bitmap, new File(path));
    }

    /**
     * 从图片中间截取 width:height 比例的区域，用作播放页标题栏背景
     */
    public static Bitmap getPlayTitleBgBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        int srcWidth = bitmap.getWidth();
        // The crop height is srcWidth*height/width, capped at the bitmap height; a 1080x1920
        // source for 360x200 gives 600 rows starting at (1920-600)/2 = 660.
        int srcHeight = Math.min(bitmap.getHeight(), Math.max(1, srcWidth * height / width));
        int top = (bitmap.getHeight() - srcHeight) / 2;
        return Bitmap.createBitmap(bitmap, 0, top, srcWidth, srcHeight);
    }

    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        return blurBitmap(context, bitmap, DEFAULT_BLUR_RADIUS);
    }

    /**
     * 高斯模糊，radius 取 1-25
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        // Blurs a mutable ARGB_8888 copy, so the input bitmap keeps its pixels.
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        try {
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation in = Allocation.createFromBitmap(rs, output);
            Allocation out = Allocation.createTyped(rs, in.getType());
            blur.setRadius(Math.max(1, Math.min(25, radius)));
            blur.setInput(in);
            blur.forEach(out);
            out.copyTo(output);
        } finally {
            // Destroyed in finally so the RenderScript context is released even when the blur
            // throws.
            rs.destroy();
        }
        return output;
    }
}
