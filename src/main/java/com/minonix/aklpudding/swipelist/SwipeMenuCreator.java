/*
 * Callback handed a SwipeMenu to fill, for example through addMenuItem.
 */
package com.minonix.aklpudding.swipelist;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
