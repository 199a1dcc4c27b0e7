/*
 * Extends the platform ScrollView so that each scroll position change is passed to at most one
 * registered callback, with the new and previous x and y offsets handed on unchanged.
 */
package com.minonix.aklpudding.playlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to an OnScrollChangedListener (the play list uses
 * it to load the next page at the bottom).
 */
public class PlayListScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    private OnScrollChangedListener onScrollChangedListener;

    public PlayListScrollView(Context context) {
        super(context);
    }

    public PlayListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayListScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Holds one listener only. A later call replaces the earlier one, and passing null stops the
     * callbacks.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass runs first, so the ScrollView finishes its own scroll handling before the
        // listener sees the new position.
        super.onScrollChanged(x, y, oldx, oldy);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(x, y, oldx, oldy);
        }
    }
}
