/*
 * Displays a bitmap scaled to fit and centred through baseMatrix, and draws a HighlightView crop
 * frame over it. Touches are mapped back into bitmap pixels through the inverse matrix, so the
 * HighlightView works only in bitmap coordinates. ACTION_DOWN asks it which edges are grabbed,
 * each ACTION_MOVE passes the delta since the previous event, and UP or CANCEL ends the drag. The
 * base matrix and its inverse are rebuilt together whenever the bitmap is set or the layout size
 * changes.
 */
package com.minonix.aklpudding.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the bitmap to crop, fitted into the view, with the crop frame over it. Dragging inside
 * the frame moves it; dragging its edges resizes it.
 */
public class CropImageView extends ImageView {
    private final Matrix baseMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private Bitmap bitmap;
    private HighlightView highlight;
    /**
     * Edge flags grabbed at ACTION_DOWN; while this is GROW_NONE, move events are ignored until
     * the next down.
     */
    private int motionEdge = HighlightView.GROW_NONE;
    /**
     * Previous touch position in bitmap coordinates, so each move applies only the delta since the
     * last event.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Sets the bitmap and fits it into the view (centred). With resetSupp the fit is computed
     * again when the view gets its size.
     */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        // Before the first layout the width and height are 0, so this leaves an identity matrix;
        // onLayout computes the fit once the size is known.
        updateBaseMatrix();
    }

    void setHighlightView(HighlightView highlight) {
        this.highlight = highlight;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateBaseMatrix();
        }
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        int w = getWidth();
        int h = getHeight();
        if (bitmap != null && w > 0 && h > 0) {
            // Uniform scale that fits the whole bitmap. For a 1000x500 bitmap in a 500x500 view,
            // min(0.5, 1.0) = 0.5 gives 500x250, and the translate centres it with a top offset of
            // (500 - 250) / 2 = 125.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        }
        // onTouchEvent uses the inverse to turn view touches into bitmap pixels, so it must be
        // recomputed every time baseMatrix changes.
        baseMatrix.invert(inverse);
        setImageMatrix(baseMatrix);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlight != null && bitmap != null) {
            highlight.draw(canvas, baseMatrix, getWidth(), getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (highlight == null || bitmap == null) {
            return super.onTouchEvent(event);
        }
        float[] p = {event.getX(), event.getY()};
        // Converts the touch from view pixels into bitmap pixels, the space HighlightView keeps
        // its crop rectangle in.
        inverse.mapPoints(p);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A 24 dp touch tolerance is converted to screen pixels and then mapped by the
                // inverse into bitmap pixels, so edges are as easy to grab at any fit scale.
                float slop = inverse.mapRadius(24 * getResources().getDisplayMetrics().density);
                motionEdge = highlight.getHit(p[0], p[1], slop);
                lastX = p[0];
                lastY = p[1];
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionEdge != HighlightView.GROW_NONE) {
                    highlight.handleMotion(motionEdge, p[0] - lastX, p[1] - lastY);
                    lastX = p[0];
                    lastY = p[1];
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                motionEdge = HighlightView.GROW_NONE;
                break;
        }
        // Every event is consumed once a frame and bitmap exist, so the move and up events keep
        // coming to this view after the down.
        return true;
    }

    RectF getBitmapRect() {
        // Bitmap bounds in its own pixels, the area the crop frame is kept inside; the rectangle
        // is empty when no bitmap is set.
        return bitmap == null ? new RectF() : new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
