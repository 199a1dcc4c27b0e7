/*
 * Stacks a menu container under a content container in one FrameLayout and slides the content
 * sideways with translationX, between 0 (closed) and the open position (width minus behind
 * offset). showMenu, showContent and finger drags all end in setContentX, which clamps the
 * position, hides the menu container while the content covers it and redraws the shadow. moveTo
 * runs at most one ValueAnimator at a time and calls OnOpenedListener only on a closed-to-open
 * change. onInterceptTouchEvent records the down point and takes horizontal drags from children.
 * onTouchEvent moves the content and on release snaps it to the nearer end.
 */
package com.minonix.aklpudding.home.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side menu layout: the menu (behind view) lies under the content (above view); opening the
 * menu slides the content to the right until only the behind offset of it is still visible,
 * with a shadow along its left edge. The content can be dragged open from its left margin
 * (TOUCHMODE_MARGIN), from anywhere (TOUCHMODE_FULLSCREEN) or not at all (TOUCHMODE_NONE); while
 * the menu is open a tap on the content closes it.
 */
public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /**
     * Animation length in milliseconds for animated showMenu and showContent.
     */
    private static final int ANIM_DURATION = 250;
    /**
     * Width of the left strip where TOUCHMODE_MARGIN lets a drag start; scaled by display density,
     * so 48dp is 144px at density 3.
     */
    private static final int MARGIN_DP = 48;

    public interface OnOpenedListener {
        void onOpened();
    }

    private final FrameLayout behindContainer;
    private final FrameLayout aboveContainer;
    private Drawable shadowDrawable;
    private int shadowWidth;
    /**
     * Pixels of content left visible when open; getOpenX subtracts it from the width.
     */
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private OnOpenedListener onOpenedListener;
    /**
     * Set at the start of moveTo, so during an animation it already holds the target state, not
     * the current position.
     */
    private boolean menuShowing = false;
    /**
     * Current content translation in pixels, kept within 0..getOpenX() by setContentX.
     */
    private int contentX = 0;
    private ValueAnimator animator;

    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Content position at ACTION_DOWN; a drag adds the finger's horizontal offset to it, so the
     * content follows the finger from where it began.
     */
    private int downContentX;
    /**
     * Set once a horizontal move passes touch slop; decides whether UP/CANCEL snaps the content or
     * only closes an open menu.
     */
    private boolean dragging = false;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behindContainer = new FrameLayout(context);
        aboveContainer = new FrameLayout(context);
        // The behind container is added first so the above container draws over it.
        addView(behindContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(aboveContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /**
     * Replaces any earlier content view, so the above container holds one child.
     */
    void setContent(View view) {
        aboveContainer.removeAllViews();
        aboveContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void setMenu(View view) {
        behindContainer.removeAllViews();
        behindContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /**
     * A new offset does not move the content by itself; it takes effect the next time setContentX
     * or onSizeChanged runs.
     */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /**
     * Any value other than the three constants refuses drags on a closed menu, the same as
     * TOUCHMODE_NONE.
     */
    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        this.onOpenedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        moveTo(getOpenX(), animate, true);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        moveTo(0, animate, false);
    }

    private int getOpenX() {
        // Width 1080 and offset 160 give 920. The max with 0 keeps the result non-negative before
        // layout (width 0) or when the offset exceeds the width.
        return Math.max(0, getWidth() - behindOffset);
    }

    /**
     * Cancels any running animation so two animators never write contentX. wasShowing is read
     * before menuShowing changes, so onOpened fires only on closed-to-open.
     */
    private void moveTo(int x, boolean animate, final boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        final boolean wasShowing = menuShowing;
        menuShowing = open;
        // Before layout the width is 0 and the position clamps to 0; onSizeChanged later re-places
        // the content from menuShowing.
        if (!animate || getWidth() == 0) {
            setContentX(x);
            if (open && !wasShowing && onOpenedListener != null) {
                onOpenedListener.onOpened();
            }
            return;
        }
        // Starts from the current contentX, so an interrupted animation or a released drag
        // continues from where the content is.
        animator = ValueAnimator.ofInt(contentX, x);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContentX((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // One flag per animator; cancel() calls onAnimationCancel and then onAnimationEnd, and
            // this flag stops a cancelled opening from reporting onOpened.
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && open && !wasShowing && onOpenedListener != null) {
                    onOpenedListener.onOpened();
                }
            }
        });
        animator.start();
    }

    private void setContentX(int x) {
        // With open position 920, a request for 1000 stops at 920 and a request for -50 stops at
        // 0.
        contentX = Math.max(0, Math.min(getOpenX(), x));
        aboveContainer.setTranslationX(contentX);
        // Hidden at 0, where the content covers it fully; shown once any part is uncovered.
        behindContainer.setVisibility(contentX > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-applies the state for the new width, so an open menu moves to the new open position
        // rather than keeping a stale offset.
        setContentX(menuShowing ? getOpenX() : 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Draws the shadow after the children, just left of the content's edge: contentX 920 and
        // shadowWidth 20 give bounds 900..920.
        if (shadowDrawable != null && shadowWidth > 0 && contentX > 0) {
            shadowDrawable.setBounds(contentX - shadowWidth, 0, contentX, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    /**
     * With the menu open, only touches on the shifted content (x >= contentX) count, whatever the
     * mode. Closed, FULLSCREEN accepts any x, MARGIN accepts only x within 48dp of the left edge,
     * and any other mode accepts none.
     */
    private boolean canStartDrag(float x) {
        if (menuShowing) {
            return x >= contentX;
        }
        if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        return touchModeAbove == TOUCHMODE_MARGIN
                && x <= MARGIN_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down state is recorded even when the event is not intercepted, because later
                // MOVE events here and in onTouchEvent are measured from it.
                downX = ev.getX();
                downY = ev.getY();
                downContentX = contentX;
                dragging = false;
                // 菜单打开时点内容区直接拦截（收起菜单）
                return menuShowing && ev.getX() >= contentX;
            case MotionEvent.ACTION_MOVE:
                // Tests the down point, not the current one, so where the gesture began decides
                // whether a drag is allowed.
                if (canStartDrag(downX)) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // Takes only mostly horizontal moves past slop: with slop 24, dx 30 and dy 10
                    // intercepts, but dx 30 and dy 40 leaves the event to children.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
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
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps the rest of the gesture coming here; downX and downContentX
                // were already set by onInterceptTouchEvent for this DOWN.
                return canStartDrag(ev.getX());
            case MotionEvent.ACTION_MOVE:
                // Catches gestures that reach here without passing interception; unlike
                // onInterceptTouchEvent, this check ignores vertical movement.
                if (!dragging && canStartDrag(downX) && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    // Cancels any animation first so it cannot overwrite the finger position. For
                    // example, downContentX 0 plus a 300px move gives 300, then clamped.
                    setContentX(downContentX + (int) (ev.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Past half the open position it opens: with 920, release at 500 opens and
                    // release at 400 closes.
                    if (contentX > getOpenX() / 2) {
                        showMenu(true);
                    } else {
                        showContent(true);
                    }
                } else if (menuShowing) {
                    showContent(true);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
