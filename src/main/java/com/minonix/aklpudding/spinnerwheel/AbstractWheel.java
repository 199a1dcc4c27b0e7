/*
 * Shows a window of adapter rows in an inner vertical LinearLayout and moves that layout up and
 * down instead of scrolling. rebuildItems fills the layout with the current item plus three rows
 * on either side. onMeasure takes the tallest row as the row height, and onLayout centres the
 * middle row and shifts it by offset. Touch moves add to offset in scrollBy, which changes
 * currentItem each time offset passes half a row, and settle animates offset back to 0 on release.
 * Scroll listeners hear a start at the first move of a gesture and a finish when the settle ends.
 */
package com.minonix.aklpudding.spinnerwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.minonix.aklpudding.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical spinner wheel: shows VISIBLE_ITEMS rows of its adapter with the current item in the
 * middle. Dragging turns it; on release it settles on the nearest item. A cyclic wheel wraps
 * from the last item to the first.
 */
public class AbstractWheel extends ViewGroup {
    private static final int VISIBLE_ITEMS = 5;
    private static final int SETTLE_DURATION = 200;

    private AbstractWheelTextAdapter adapter;
    private int currentItem = 0;
    private boolean cyclic = false;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final LinearLayout itemsLayout;
    private int itemHeight = 0;
    /**
     * Pixels the rows are shifted from their resting place. A positive value moves them up toward
     * the next item, and while dragging it stays within about half a row of 0.
     */
    private int offset = 0;
    private float lastY;
    private boolean scrolling = false;
    private ValueAnimator settleAnimator;

    /**
     * Any adapter change rebuilds the rows around the same current item.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }
    };

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        // The old adapter's observer is removed first so that adapter no longer triggers rebuilds
        // on this wheel.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items the index is stored as given and nothing is rebuilt; it is clamped only
        // when items exist.
        if (count == 0) {
            currentItem = index;
            return;
        }
        if (cyclic) {
            // Wraps negative values too: index -1 with 5 items becomes 4. A non-cyclic wheel
            // clamps instead, so 7 with 5 items becomes 4.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
        offset = 0;
        rebuildItems();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void rebuildItems() {
        itemsLayout.removeAllViews();
        int count = getItemsCount();
        if (count == 0) {
            requestLayout();
            return;
        }
        // one extra row above and below so that a partly turned wheel has no gap
        int half = VISIBLE_ITEMS / 2 + 1;
        // With 5 visible rows half is 3, so the loop adds 7 rows, from currentItem - 3 to
        // currentItem + 3.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            int index = i;
            if (cyclic) {
                // Cyclic indices wrap: with 10 items and current item 1, i = -2 maps to 8.
                index = ((i % count) + count) % count;
            }
            View view = null;
            if (index >= 0 && index < count) {
                view = adapter.getItem(index, null, itemsLayout);
            }
            // A blank row of the current row height (at least 1 px) fills each position past
            // either end of a non-cyclic wheel, or where the adapter gave no view. This keeps the
            // middle row in the centre.
            if (view == null) {
                view = new View(getContext());
                view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(itemHeight, 1)));
            }
            itemsLayout.addView(view);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int children = itemsLayout.getChildCount();
        if (children > 0) {
            int h = 0;
            for (int i = 0; i < children; i++) {
                h = Math.max(h, itemsLayout.getChildAt(i).getMeasuredHeight());
            }
            // Heights of 1 px or less come from blank rows made before a real height was known.
            // They are ignored so they do not overwrite the real height.
            if (h > 1) {
                itemHeight = h;
            }
        }
        // Asks for five rows plus padding, so 40 px rows give 200 px plus padding, and then lets
        // the parent's spec limit that.
        int desired = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        int children = itemsLayout.getChildCount();
        // the middle row (the current item) sits in the centre, moved by the drag offset
        int top = height / 2 - itemHeight * children / 2 - offset;
        // Worked example: height 200, row height 40 and 7 rows give top = 100 - 140 - offset. With
        // offset 0 the fourth row spans 80 to 120, centred on 100.
        itemsLayout.layout(0, top, r - l, top + itemsLayout.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items or no measured row height there is nothing to turn, so the gesture is
        // declined.
        if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a settle stops it. The cancel also runs the end listener, which
                // resets offset and reports the finish.
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                lastY = event.getY();
                // Stops parent scroll views from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // A finger moving up gives a positive dy, which moves the rows up toward the next
                // item.
                scrollBy((int) (lastY - event.getY()));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    // 拖动时累积偏移，超过半行就换到下一项
    private void scrollBy(int dy) {
        offset += dy;
        int count = getItemsCount();
        boolean changed = false;
        // With 40 px rows, an offset of 25 passes 20, so it becomes -15 and the next item becomes
        // current. A non-cyclic wheel stops at the last item.
        while (offset > itemHeight / 2 && (cyclic || currentItem < count - 1)) {
            offset -= itemHeight;
            currentItem = cyclic ? (currentItem + 1) % count : currentItem + 1;
            changed = true;
        }
        while (offset < -itemHeight / 2 && (cyclic || currentItem > 0)) {
            offset += itemHeight;
            // Adding count before the modulo keeps the index non-negative when stepping back from
            // 0.
            currentItem = cyclic ? (currentItem - 1 + count) % count : currentItem - 1;
            changed = true;
        }
        if (!cyclic) {
            // no turning past either end
            if (currentItem == 0 && offset < 0) {
                offset = 0;
            }
            if (currentItem == count - 1 && offset > 0) {
                offset = 0;
            }
        }
        // Rows are rebuilt only when the current item changed; otherwise a new layout pass is
        // enough to apply the offset.
        if (changed) {
            rebuildItems();
        } else {
            requestLayout();
        }
    }

    private void settle() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        // Animates the leftover offset back to 0 over 200 ms, so the item already chosen in
        // scrollBy slides into the centre.
        settleAnimator = ValueAnimator.ofInt(offset, 0);
        settleAnimator.setDuration(SETTLE_DURATION);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                offset = 0;
                requestLayout();
                // Only gestures that moved report a finish, because a plain tap never sets
                // scrolling.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(AbstractWheel.this);
                    }
                }
            }
        });
        settleAnimator.start();
    }
}
