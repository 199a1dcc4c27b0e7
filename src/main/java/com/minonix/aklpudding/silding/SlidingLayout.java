/*
 * Lets the topmost child be dragged right from the left edge and then either slid off or back.
 * onInterceptTouchEvent watches gestures passing to children and takes over once a drag that began
 * within edgeSize pixels of the edge moves right past the touch slop, and more than it moves
 * vertically. onTouchEvent then sets the child's translationX through moveTo, which also reports
 * the fraction of the width to the listener. On release animateTo runs the child to the full width
 * or back to 0, and dispatchDraw paints the shadow along the moved child's left edge.
 */
package com.minonix.aklpudding.silding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Swipe-back container: a drag that starts within the edge size of the left edge moves the
 * content to the right, with a shadow on its left. Released past a third of the width the content
 * slides out and the listener gets an offset of 1 (the page closes); otherwise it slides back.
 * The listener gets the offset (0..1) on every move.
 */
public class SlidingLayout extends FrameLayout {
    private static final int ANIM_DURATION = 250;

    public interface SlidingListener {
        void onPanelSlide(View panel, float slideOffset);
    }

    private SlidingListener slidingListener;
    private Drawable shadowDrawable;
    private int edgeSize;
    /**
     * When true, both touch methods hand events straight to FrameLayout and no drag starts.
     */
    private boolean cancelSlide = false;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tracking = false;
    private boolean dragging = false;
    private ValueAnimator animator;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Defaults to 20 dp in pixels, for example 40 px at density 2. setEdgeSize overrides it
        // with a raw pixel value.
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setShadowResource(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setSlidingListener(SlidingListener listener) {
        this.slidingListener = listener;
    }

    public void setEdgeSize(int edgeSize) {
        this.edgeSize = edgeSize;
    }

    /** true turns swipe-back off. */
    public void setCancelSlide(boolean cancelSlide) {
        this.cancelSlide = cancelSlide;
    }

    /**
     * The last child is drawn on top, so it is the one that moves. With no children every touch
     * passes through.
     */
    private View getPanel() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (cancelSlide || getPanel() == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Only a down within edgeSize of the left edge starts tracking, for example x = 30
                // with a 40 px edge.
                tracking = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    float dx = ev.getX() - downX;
                    // The drag must go right past the slop and be more horizontal than vertical.
                    // Vertical scrolling inside the child and leftward moves therefore stay with
                    // the child.
                    if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (cancelSlide || panel == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = downX <= edgeSize;
                // Returning false for a down outside the edge lets the event go on, and this view
                // gets no further events from that gesture.
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    dragging = true;
                    // Clamped at 0 so the panel never moves left of its resting place.
                    moveTo(panel, Math.max(0, ev.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Closes when past one third of the width. At 1080 px wide, a release at
                    // translation 400 is over 360 and slides out; one at 300 slides back.
                    boolean close = panel.getTranslationX() > getWidth() / 3f;
                    animateTo(panel, close ? getWidth() : 0);
                }
                tracking = false;
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void moveTo(View panel, float x) {
        panel.setTranslationX(x);
        invalidate();
        // Before the first layout the width is 0 and dividing by it would break, so no offset is
        // reported then.
        if (slidingListener != null && getWidth() > 0) {
            slidingListener.onPanelSlide(panel, x / getWidth());
        }
    }

    private void animateTo(final View panel, final int target) {
        // Cancelling stops two animations from moving the panel at once when a new one starts.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(panel.getTranslationX(), target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (Float) animation.getAnimatedValue();
                // the full offset is reported once, at the end
                if (x < getWidth()) {
                    moveTo(panel, x);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end listener puts the panel exactly on the target. A target of 0 reports
                // offset 0, and a full-width target reports 1 a single time.
                moveTo(panel, target);
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs after the children are drawn, so the shadow is painted over whatever lies to the
        // left of the moved panel.
        super.dispatchDraw(canvas);
        View panel = getPanel();
        if (shadowDrawable != null && panel != null && panel.getTranslationX() > 0) {
            // The shadow's right edge follows the panel's drawn left edge. For example, left 0 and
            // translation 300 with a 20 px shadow gives bounds 280 to 300.
            int right = (int) (panel.getLeft() + panel.getTranslationX());
            int width = shadowDrawable.getIntrinsicWidth() > 0 ? shadowDrawable.getIntrinsicWidth()
                    : (int) (10 * getResources().getDisplayMetrics().density);
            shadowDrawable.setBounds(right - width, panel.getTop(), right, panel.getBottom());
            shadowDrawable.draw(canvas);
        }
    }
}
