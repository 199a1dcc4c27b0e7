/*
 * Lays out one list row as a content view and a menu view side by side, both shifted left by
 * offset. Offset is clamped between 0 (closed) and the menu's measured width (fully open).
 * SwipeMenuListView feeds touches to onSwipe: a down records the start, a move sets offset from
 * the drag distance, and an up or cancel animates to open or closed. The open flag changes as soon
 * as smoothOpenMenu, smoothCloseMenu or closeMenu is called. The two smooth calls move offset
 * through a ValueAnimator, which a new touch or animation cancels.
 */
package com.minonix.aklpudding.swipelist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * One list row: the row's own view with its SwipeMenuView hidden to the right. Swiping left
 * pulls the menu in; released past half of the menu width the menu opens, otherwise it closes.
 */
public class SwipeMenuLayout extends FrameLayout {
    private static final int ANIM_DURATION = 200;

    private final View contentView;
    private final SwipeMenuView menuView;
    /**
     * These hold the touch x and the offset at ACTION_DOWN; moves are measured from them, so a
     * drag that starts on an open row continues from its current offset.
     */
    private float downX;
    private int baseOffset;
    /**
     * Pixels the row is shifted left: 0 shows only the content, and the menu width shows the whole
     * menu.
     */
    private int offset;
    /**
     * Set when an open or close starts, not when its animation ends.
     */
    private boolean open = false;
    private ValueAnimator animator;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        menuView.setLayout(this);
        // AbsListView params because this layout is the row view that the list measures and lays
        // out directly.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView);
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenuView getMenuView() {
        return menuView;
    }

    public int getPosition() {
        return menuView.getPosition();
    }

    public void setPosition(int position) {
        menuView.setPosition(position);
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the menu is as tall as the row
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(contentView.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        // Example: width 400, menu width 120 and offset 120 put the content at -120..280 and the
        // menu at 280..400.
        contentView.layout(-offset, 0, width - offset, contentView.getMeasuredHeight());
        menuView.layout(width - offset, 0, width - offset + menuView.getMeasuredWidth(),
                contentView.getMeasuredHeight());
    }

    private void setOffset(int offset) {
        int max = menuView.getMeasuredWidth();
        // Clamping stops drags from overshooting either end; a rightward drag on a closed row
        // gives a negative value and stays at 0.
        this.offset = Math.max(0, Math.min(max, offset));
        requestLayout();
    }

    /** Handles a touch passed on by the list; returns true while the row is being swiped. */
    boolean onSwipe(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running open or close animation from moving the row under the finger.
                if (animator != null) {
                    animator.cancel();
                }
                downX = event.getX();
                baseOffset = offset;
                // Returns false so the list still handles the down itself.
                return false;
            case MotionEvent.ACTION_MOVE:
                // A leftward drag makes downX - x positive and opens the row further; for example,
                // baseOffset 0, downX 300 and x 250 give offset 50.
                setOffset(baseOffset + (int) (downX - event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: a menu width of 120 gives a threshold of 60, so the row opens when
                // released at 61 and closes at 60.
                if (offset > menuView.getMeasuredWidth() / 2) {
                    smoothOpenMenu();
                } else {
                    smoothCloseMenu();
                }
                return true;
        }
        return false;
    }

    public void smoothOpenMenu() {
        open = true;
        animateTo(menuView.getMeasuredWidth());
    }

    public void smoothCloseMenu() {
        open = false;
        animateTo(0);
    }

    /** Closes at once, e.g. when the row is reused for another item. */
    public void closeMenu() {
        if (animator != null) {
            animator.cancel();
        }
        open = false;
        setOffset(0);
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current offset lets an interrupted drag or animation continue without
        // a jump.
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
