/*
 * Draws its drawable through baseMatrix, which fits it centred in the view, concatenated with
 * suppMatrix, which holds the user's zoom and pan. scale tracks suppMatrix's zoom within
 * 1..MAX_SCALE. Each touch event goes to a ScaleGestureDetector for pinches and to a
 * GestureDetector for taps, double taps, long presses and scrolls. Every change passes through
 * applyMatrix, which corrects suppMatrix so the picture is centred when smaller than the view and
 * leaves no gap when larger. The drawable or a size change rebuilds the base matrix and resets the
 * zoom.
 */
package com.minonix.aklpudding.view.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture viewer: the image is fitted into the view and can be zoomed by pinching (up to
 * MAX_SCALE) or by double tap, and panned while zoomed. A single tap and a long press are
 * reported to their listeners. While zoomed and not at an edge it scrolls horizontally itself,
 * so a ViewPager around it does not change page.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    public interface OnTapClickListener {
        void onTapClick();
    }

    public interface OnTapLongClickListener {
        void onTapLongClick(android.view.View view);
    }

    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the fit. applyMatrix also writes its edge corrections here,
     * so they carry over into the next gesture.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * baseMatrix followed by suppMatrix; this is the matrix set on the ImageView and read by
     * canScrollHorizontally.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Current zoom relative to the fitted image. zoomTo keeps it in step with suppMatrix, and
     * resetScale resets both together.
     */
    private float scale = 1f;
    private boolean zoomEnable = true;
    private boolean doubleClickZoomEnable = true;
    private OnTapClickListener tapClickListener;
    private OnTapLongClickListener tapLongClickListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomEnable) {
                    return false;
                }
                // getScaleFactor is relative to the previous scale event, so multiplying it by
                // scale accumulates the pinch; zoomTo then clamps the result.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouchEvent report the down as handled, so this view keeps
                // receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This runs only once the detector has ruled out a double tap, so a double-tap
                // zoom does not also fire the tap listener.
                if (tapClickListener != null) {
                    tapClickListener.onTapClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubleClickZoomEnable) {
                    return false;
                }
                // Acts as a toggle: any zoom above 1 goes back to the fit, otherwise the view
                // zooms to DOUBLE_TAP_SCALE about the tapped point.
                zoomTo(scale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (tapLongClickListener != null) {
                    tapLongClickListener.onTapLongClick(TouchImageView.this);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fit scale there is nothing to pan, so the scroll is left unhandled. When
                // zoomed, the distance is the previous position minus the current one, so it is
                // negated to pan with the finger.
                if (scale > 1f) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnTapClickListener(OnTapClickListener listener) {
        this.tapClickListener = listener;
    }

    public void setOnTapLongClickListener(OnTapLongClickListener listener) {
        this.tapLongClickListener = listener;
    }

    public void setZoomEnablee(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    public void setDoubleClickZoomEnable(boolean doubleClickZoomEnable) {
        this.doubleClickZoomEnable = doubleClickZoomEnable;
    }

    /** Back to the fitted, unzoomed picture. */
    public void resetScale() {
        scale = 1f;
        suppMatrix.reset();
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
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
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        // A view with zero size, or a drawable without an intrinsic size, leaves baseMatrix as
        // identity.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, w, h);
            // CENTER scales uniformly so the whole drawable fits, then centres it. For example,
            // 2000x1000 in a 1000x1000 view becomes 1000x500 with a 250 px top offset.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // Any zoom is dropped because suppMatrix was built on top of the old fit.
        resetScale();
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        // The scale is clamped before the factor is computed, so scale and suppMatrix stay
        // consistent. At scale 2.5, a request for 4 gives 3, a factor of 3 / 2.5 = 1.2.
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        float factor = newScale / scale;
        scale = newScale;
        // Scaling about the focus keeps the point under the fingers or the tap fixed on screen;
        // applyMatrix then corrects the edges.
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    // 缩放/平移后把图片拉回边界内：比视图小时居中，比视图大时不留空白
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect(drawMatrix);
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            int w = getWidth();
            int h = getHeight();
            // Example on a 1000 px wide view: a 600 px wide image is centred at left 200. A 2000
            // px image whose left is at 50 is moved by -50, and one whose right is at 900 is moved
            // by +100.
            if (rect.width() <= w) {
                dx = (w - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < w) {
                dx = w - rect.right;
            }
            if (rect.height() <= h) {
                dy = (h - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < h) {
                dy = h - rect.bottom;
            }
            // The correction goes into suppMatrix, not just drawMatrix, so later gestures start
            // from the corrected position.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (scale <= 1f) {
            return false;
        }
        RectF rect = getDisplayRect(drawMatrix);
        if (rect == null) {
            return false;
        }
        // A positive direction asks whether content remains to the right. The 1 px margin stops
        // rounding errors from blocking paging at an edge.
        return direction > 0 ? rect.right > getWidth() + 1 : rect.left < -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        // The gesture detector call sits on the left of ||, so it runs even when the scale
        // detector has already handled the event.
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }
}
