package com.minonix.aklpudding.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages are switched only by its tabs (setCurrentItem), not by swiping, so
 * horizontal gestures reach the pages' lists (swipe-to-delete rows, grid selection).
 */
public class MyViewPage extends ViewPager {

    public MyViewPage(Context context) {
        super(context);
    }

    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never intercepts, so every touch reaches the pages.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Swiping never changes page; setCurrentItem still does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
