/*
 * Supplies a seek bar thumb drawable whose intrinsic width and height are both twice a radius of
 * 15dp, converted by Util.dip2pxInt. getRadius exposes that radius so callers can position the
 * thumb. The drawable reports itself as stateful and invalidates itself on every state change.
 */
package com.minonix.aklpudding.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.minonix.aklpudding.util.Util;

public class CustomThumbDrawable extends Drawable {

    private Paint paint;
    private float radius;
    private Context context;

    public CustomThumbDrawable(Context context, int color) {
        this.context = context;
        radius = Util.dip2pxInt(15);
        setColor(color);
    }

    public void setColor(int color) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        invalidateSelf();
    }

    public float getRadius() {
        return radius;
    }

    protected final boolean onStateChange(int[] stateSet) {
        this.invalidateSelf();
        return false;
    }

    public final boolean isStateful() {
        return true;
    }

    public final void draw(Canvas canvas) {
        float y0 = getBounds().centerY();
        float x0 = getBounds().centerX();
    }

    @Override
    public int getIntrinsicHeight() {
        // Width and height are both 2 * radius, truncated to int; a radius of 30 gives 60.
        return (int) (radius * 2);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (radius * 2);
    }

    public void setAlpha(int arg0) {
    }

    public void setColorFilter(ColorFilter arg0) {
    }


    public final int getOpacity() {
        return -3;
    }
}
