package com.minonix.aklpudding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child (the header) scrolls away before the content below it
 * scrolls: a nested scroll of the content (e.g. a RecyclerView) first moves this layout up until
 * the header is hidden, and on the way down the header comes back once the content is at its
 * top. The last child is given the height left once the header is gone, so it can fill the
 * screen.
 */
public class StickyNavLayout extends LinearLayout {
    private View topView;
    private int topViewHeight;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The header is whatever child is first after inflation; children added later do not change
     * it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            topView = getChildAt(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        // With fewer than two children or an unbounded height, the plain LinearLayout measure
        // stands.
        if (count < 2 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        // 最后一个子 View 占满头部滚走后的剩余高度
        int others = 0;
        // Sums only the children between the header and the last one. For example, in a height of
        // 1000 with a 100 px tab bar, the content gets 900. With a 300 px header the children
        // total 1300.
        for (int i = 1; i < count - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                others += child.getMeasuredHeight();
            }
        }
        View content = getChildAt(count - 1);
        int contentHeight = MeasureSpec.getSize(heightMeasureSpec) - others;
        if (contentHeight > 0) {
            // Keeps the width from the first pass and only changes the height.
            content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            // the children are stacked past the bottom edge; scrolling reveals the rest
            setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Also refreshed on every pre-scroll, because the header can change height without this
        // layout resizing.
        topViewHeight = topView != null ? topView.getMeasuredHeight() : 0;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts every vertical nested scroll; only the pre-scroll step is handled.
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        topViewHeight = topView != null ? topView.getMeasuredHeight() : 0;
        // Hides while any of the header is visible. It shows the header again only once the target
        // cannot scroll further up, so the list returns to its top first.
        boolean hideTop = dy > 0 && getScrollY() < topViewHeight;
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            // Reports what was really scrolled after clamping. For example, at scrollY 280 with a
            // 300 px header, dy 50 consumes 20 and the target scrolls the other 30.
            consumed[1] = getScrollY() - before;
        }
    }

    /**
     * Keeps every scroll, including scrollBy, between 0 and the header height.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > topViewHeight) {
            y = topViewHeight;
        }
        super.scrollTo(x, y);
    }
}
