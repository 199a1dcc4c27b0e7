package com.minonix.aklpudding.spinnerwheel;

/**
 * Told when the user starts dragging a wheel and when it has settled on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
