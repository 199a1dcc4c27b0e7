/*
 * Draws the current-time marker bitmap at its natural size, with its left edge on the horizontal
 * center of the screen and its top 100 px down; the path, the dashed paint and topRect are set up
 * but only the bitmap is drawn.
 */
package com.minonix.aklpudding.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.minonix.aklpudding.R;

public class VideoTimeScale extends View {
    private Path path;
    private Paint paint;
    private Bitmap timeBitmap;
    private int screenWidth, screenHeight;
    private Rect topRect;
    private int bitmapWidth;
    private Rect bitmapRect;

    public VideoTimeScale(Context context) {
        super(context);
        init();
    }

    public VideoTimeScale(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoTimeScale(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Keeps onDraw running for this view.
        setWillNotDraw(false);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        topRect = new Rect(0, 100, screenWidth, 0);
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);

        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 40}, 0);
        paint.setPathEffect(dashPathEffect);
        timeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.current_time);
        bitmapWidth = timeBitmap.getWidth();
        // Example: on a 1080 px wide screen with a 40x60 bitmap, the rect is (540, 100, 580, 160),
        // so the marker starts at the center rather than being centered on it.
        bitmapRect = new Rect(screenWidth / 2, 100, screenWidth / 2 + bitmapWidth, 100 + timeBitmap.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The control point lies on the same line, so this makes a straight horizontal segment
        // across the middle of the view.
        path.moveTo(0, h / 2);
        path.quadTo(w/2, h/2, w, h/2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null source rect draws the whole bitmap into bitmapRect, which matches the bitmap's
        // size, so it is not scaled.
        canvas.drawBitmap(timeBitmap, null, bitmapRect, paint);
    }
}
