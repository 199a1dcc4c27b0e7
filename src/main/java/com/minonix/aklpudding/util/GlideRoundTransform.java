/*
 * Rounds the corners of images loaded by Glide by drawing the source bitmap through a shader onto
 * a same-size ARGB_8888 canvas as a rounded rectangle. The radius is fixed at construction and is
 * part of the cache id.
 */
package com.minonix.aklpudding.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideRoundTransform extends BitmapTransformation {

    private float radius = 0f;

    public GlideRoundTransform(Context context) {
        this(context, 5);
    }

    public GlideRoundTransform( Context context, int dp) {
        super(context);
        // Converts dp to pixels with the system display density; for example, density 2.0 and dp 5
        // give a 10 pixel radius.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform( BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output size is not used; the result has the source bitmap's dimensions.
        return toRoundBitmap(pool, toTransform);
    }

    private Bitmap toRoundBitmap( BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // A pooled bitmap of the same size is reused when the pool has one, and a new bitmap is
        // allocated when it returns null.
        Bitmap toReuse = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (toReuse == null) {
            toReuse = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Bitmap result = toReuse;
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());

        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {

        // A radius of 10.0 adds 10 to the class name, so transforms whose radii round to the same
        // integer share an id.
        return getClass().getName() + Math.round(radius);
    }
}
