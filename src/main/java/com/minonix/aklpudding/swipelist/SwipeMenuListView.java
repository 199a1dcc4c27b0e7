/*
 * Decides for each touch gesture whether it is a horizontal swipe on a row or normal list
 * scrolling and clicking. On a down it finds the row under the finger; if a different row's menu
 * is open, it closes that menu and consumes the touch. While moves stay within touchSlop the
 * gesture is undecided, and the first axis to pass the slop wins. A vertical gesture leaves the
 * list in charge; a horizontal one cancels the list's own handling and sends every later move and
 * the final up to the row's SwipeMenuLayout. setAdapter wraps the adapter in SwipeMenuAdapter so
 * every row is a SwipeMenuLayout.
 */
package com.minonix.aklpudding.swipelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows can be swiped left to show a menu built by the SwipeMenuCreator. A tap on
 * a menu item calls OnMenuItemClickListener with the row position, the menu and the item index;
 * when it returns false the menu closes. An adapter extending BaseSwipListAdapter can turn the
 * swipe off per row.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * States of the current gesture: undecided, horizontal swipe, vertical scroll.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Row layout and adapter position from the latest down; touchView is also the row closed after
     * a menu item click.
     */
    private SwipeMenuLayout touchView;
    private int touchPosition = INVALID_POSITION;
    private int touchState = TOUCH_NONE;
    private float downX;
    private float downY;
    /**
     * Distance in pixels a finger must move before a gesture counts as a swipe or a scroll, scaled
     * to the screen density.
     */
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Because of the wrapping, getAdapter returns the SwipeMenuAdapter rather than the adapter
        // passed in, which is why isSwipeEnabled unwraps it.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    void onMenuItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // The listener's return value decides whether the menu stays open; with no listener, a
        // tracked row's menu always closes.
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            keepOpen = onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
        if (!keepOpen && touchView != null) {
            touchView.smoothCloseMenu();
        }
    }

    private boolean isSwipeEnabled(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SwipeMenuAdapter) {
            ListAdapter wrapped = ((SwipeMenuAdapter) adapter).getWrappedAdapter();
            // Any adapter not extending BaseSwipListAdapter lets every row swipe.
            if (wrapped instanceof BaseSwipListAdapter) {
                return ((BaseSwipListAdapter) wrapped).getSwipEnableByPosition(position);
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int oldPosition = touchPosition;
                downX = ev.getX();
                downY = ev.getY();
                touchState = TOUCH_NONE;
                // For a touch outside any row pointToPosition gives INVALID_POSITION, and
                // getChildAt then gets an index outside the children and returns null, so no row
                // swipes.
                touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // The open row is checked against the previous position before touchView is
                // replaced. Returning true keeps this down from reaching the list, so the tap only
                // closes the open menu.
                if (touchView != null && touchView.isOpen() && touchPosition != oldPosition) {
                    // 点到别的行时先收起已打开的菜单
                    touchView.smoothCloseMenu();
                    touchView = null;
                    return true;
                }
                View child = getChildAt(touchPosition - getFirstVisiblePosition());
                touchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                if (touchView != null && isSwipeEnabled(touchPosition)) {
                    // Passes the down on so the row records its start point and offset before any
                    // move.
                    touchView.onSwipe(ev);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchView == null || !isSwipeEnabled(touchPosition)) {
                    break;
                }
                // Distances are measured from the down point, not from the previous move.
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (touchState == TOUCH_X) {
                    touchView.onSwipe(ev);
                    // Resets the list selector's state so that no pressed highlight shows while
                    // swiping.
                    getSelector().setState(new int[]{0});
                    return true;
                } else if (touchState == TOUCH_NONE) {
                    // Vertical is tested first, so one move past the slop on both axes counts as
                    // scrolling.
                    if (dy > touchSlop) {
                        touchState = TOUCH_Y;
                    } else if (dx > touchSlop) {
                        touchState = TOUCH_X;
                        // 横向滑动时取消列表自身的点击/滚动
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a horizontal gesture passes its up to the row, which then snaps open or
                // closed; other gestures reset the state and reach the list as taps or flings.
                if (touchState == TOUCH_X && touchView != null) {
                    touchView.onSwipe(ev);
                    touchState = TOUCH_NONE;
                    return true;
                }
                touchState = TOUCH_NONE;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
