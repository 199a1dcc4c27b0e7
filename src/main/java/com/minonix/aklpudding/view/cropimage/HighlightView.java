/*
 * Holds a crop rectangle in bitmap pixels plus the bitmap bounds it must stay within, draws it
 * over the view, and updates it from drag deltas. CropImageView first calls getHit with the touch
 * point to get a bit mask of grabbed edges (or MOVE). It then passes that mask and each move delta
 * to handleMotion. Moves are clamped to the bitmap, while resizes grow about the centre and are
 * dropped entirely if they would break the size limits. cropRect is the caller's RectF and is
 * changed in place.
 */
package com.minonix.aklpudding.view.cropimage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * The crop frame of a CropImageView, kept in bitmap coordinates: it can be moved and resized
 * inside the bitmap, never smaller than the minimum size, and with a fixed aspect the frame stays
 * square.
 */
public class HighlightView {
    /**
     * Bit flags that getHit combines for corners; MOVE is only returned on its own.
     */
    static final int GROW_NONE = 0;
    static final int GROW_LEFT = 1;
    static final int GROW_RIGHT = 1 << 1;
    static final int GROW_TOP = 1 << 2;
    static final int GROW_BOTTOM = 1 << 3;
    static final int MOVE = 1 << 4;

    private final RectF cropRect;
    private final RectF imageRect;
    /**
     * Minimum frame side in bitmap pixels, lowered to the bitmap's shorter side when the bitmap is
     * smaller.
     */
    private final int minSize;
    private final boolean fixedAspect;
    private final boolean round;
    private final Paint outsidePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    HighlightView(RectF imageRect, RectF cropRect, int minSize, boolean fixedAspect, boolean round) {
        this.imageRect = imageRect;
        this.cropRect = cropRect;
        this.minSize = minSize;
        this.fixedAspect = fixedAspect;
        this.round = round;
        outsidePaint.setColor(Color.parseColor("#99000000"));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
    }

    /** The crop frame in bitmap pixels. */
    public Rect getCropRect() {
        // Each side is rounded to the nearest pixel, so the result can differ from the float frame
        // by up to half a pixel per side.
        return new Rect(Math.round(cropRect.left), Math.round(cropRect.top),
                Math.round(cropRect.right), Math.round(cropRect.bottom));
    }

    RectF getCropRectF() {
        // Returns the live rectangle rather than a copy, so a caller's changes move the frame.
        return cropRect;
    }

    void draw(Canvas canvas, Matrix matrix, int viewWidth, int viewHeight) {
        RectF screen = new RectF();
        // The frame is mapped to view pixels with the same matrix the image is drawn with.
        matrix.mapRect(screen, cropRect);
        Path path = new Path();
        if (round) {
            path.addOval(screen, Path.Direction.CW);
        } else {
            path.addRect(screen, Path.Direction.CW);
        }
        canvas.save();
        // Clipping out the frame's interior makes the shading fill only the area outside it.
        // restore removes the clip before the outline is stroked.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, viewWidth, viewHeight, outsidePaint);
        canvas.restore();
        canvas.drawPath(path, framePaint);
    }

    /** Which edges (or the whole frame) a touch at (x, y) in bitmap coordinates grabs. */
    int getHit(float x, float y, float slop) {
        int edges = GROW_NONE;
        // An edge only counts if the touch also lies within the frame's span on the other axis,
        // widened by slop, so touches far beyond a corner grab nothing.
        boolean vertical = y >= cropRect.top - slop && y < cropRect.bottom + slop;
        boolean horizontal = x >= cropRect.left - slop && x < cropRect.right + slop;
        if (Math.abs(cropRect.left - x) < slop && vertical) {
            edges |= GROW_LEFT;
        }
        if (Math.abs(cropRect.right - x) < slop && vertical) {
            edges |= GROW_RIGHT;
        }
        if (Math.abs(cropRect.top - y) < slop && horizontal) {
            edges |= GROW_TOP;
        }
        if (Math.abs(cropRect.bottom - y) < slop && horizontal) {
            edges |= GROW_BOTTOM;
        }
        // Edges take priority over moving, so a touch near an edge resizes even when it is inside
        // the frame. With a frame spanning 100..300 and slop 20, x=110 grabs GROW_LEFT and x=200
        // grabs MOVE.
        if (edges == GROW_NONE && cropRect.contains(x, y)) {
            edges = MOVE;
        }
        return edges;
    }

    /** Applies a drag of (dx, dy) bitmap pixels for the grabbed edges. */
    void handleMotion(int edges, float dx, float dy) {
        if (edges == MOVE) {
            cropRect.offset(dx, dy);
            // After the move, the frame is shifted back by any overshoot past the left or top
            // edge, and then past the right or bottom edge of the bitmap.
            cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
            cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
            return;
        }
        // The component along an axis with no grabbed edge is dropped, so dragging a side edge
        // changes only the width.
        if ((edges & (GROW_LEFT | GROW_RIGHT)) == 0) {
            dx = 0;
        }
        if ((edges & (GROW_TOP | GROW_BOTTOM)) == 0) {
            dy = 0;
        }
        // Dragging the left or top edge outward gives a negative delta, so it is negated to mean
        // growth: dx=-10 with GROW_LEFT gives growX=10.
        float growX = ((edges & GROW_LEFT) != 0 ? -1 : 1) * dx;
        float growY = ((edges & GROW_TOP) != 0 ? -1 : 1) * dy;
        if (fixedAspect) {
            // With a fixed aspect, the larger growth by magnitude is applied to both axes. For
            // example, growX=10 and growY=4 become 10 and 10, so width and height change by the
            // same amount.
            float g = Math.abs(growX) > Math.abs(growY) ? growX : growY;
            growX = g;
            growY = g;
        }
        RectF r = new RectF(cropRect);
        // A negative inset grows the frame by half on each side, about its centre: growX=10 widens
        // it by 10, 5 px per side.
        r.inset(-growX / 2f, -growY / 2f);
        // The minimum is capped at the bitmap's shorter side so that a small bitmap can still hold
        // a valid frame.
        float min = Math.min(minSize, Math.min(imageRect.width(), imageRect.height()));
        // A resize that breaks a size limit is dropped as a whole rather than clamped, so the
        // frame stays unchanged for that move event.
        if (r.width() < min || r.height() < min
                || r.width() > imageRect.width() || r.height() > imageRect.height()) {
            return;
        }
        // keep inside the bitmap
        r.offset(Math.max(0, imageRect.left - r.left), Math.max(0, imageRect.top - r.top));
        r.offset(Math.min(0, imageRect.right - r.right), Math.min(0, imageRect.bottom - r.bottom));
        cropRect.set(r);
    }
}
