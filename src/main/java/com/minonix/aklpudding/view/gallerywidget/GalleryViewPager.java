package com.minonix.aklpudding.view.gallerywidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.minonix.aklpudding.view.touchview.TouchImageView;

/**
 * ViewPager of zoomable pictures. Its adapter keeps mCurrentView pointed at the picture of the
 * current page (and resets the zoom of the page left behind). A zoomed picture pans instead of
 * changing page until it reaches its edge.
 */
public class GalleryViewPager extends ViewPager {
    /**
     * Set by UrlPagerAdapter.setPrimaryItem. It is null until a page first becomes current.
     */
    public TouchImageView mCurrentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
