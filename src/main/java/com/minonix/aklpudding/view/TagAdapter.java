/*
 * Holds the items and selected positions behind a FlowLayout's tags, and lets subclasses build
 * each tag view through getView. A package-private DataChangeListener, which only code in this
 * package can register, is called by notifyDataChanged().
 */
package com.minonix.aklpudding.view;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public abstract class TagAdapter<T> {
    private List<T>           items;
    /**
     * Positions are unique. The set is handed out live by getSelectedPositions, so changes made
     * through it do not call notifyDataChanged.
     */
    private HashSet<Integer>  selectedPositions = new HashSet<>();
    private DataChangeListener changeListener;
    interface DataChangeListener {
        void onChanged();
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are seen here; the array
     * constructor copies into a new ArrayList instead.
     */
    public TagAdapter(List<T> datas) {
        items = datas;
    }
    public TagAdapter(T[] datas) {
        items = new ArrayList<T>(Arrays.asList(datas));
    }
    void setChangeListener(DataChangeListener changeListener) {
        this.changeListener = changeListener;
    }
    /**
     * Adds to the existing selection without clearing it, and duplicates collapse in the set.
     * notifyDataChanged skips the listener until setChangeListener has run.
     */
    public void setSelectedList(int... posList) {
        for (int i = 0; i < posList.length; i++) {
            selectedPositions.add(posList[i]);
        }
        notifyDataChanged();
    }

    HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public void notifyDataChanged() {
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }
    /**
     * Swaps the items only and does not call the listener; call notifyDataChanged() afterwards to
     * notify it.
     */
    public void notifyDataChanged(List<T> datas) {
        items = datas;
    }
    public T getItem(int position) {
        return items.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
