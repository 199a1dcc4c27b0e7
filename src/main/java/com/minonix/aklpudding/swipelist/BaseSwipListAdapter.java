/*
 * Adapter base that lets each row veto swiping; by default every position is swipeable.
 */
package com.minonix.aklpudding.swipelist;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

    /**
     * @param position
     */
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }

}
