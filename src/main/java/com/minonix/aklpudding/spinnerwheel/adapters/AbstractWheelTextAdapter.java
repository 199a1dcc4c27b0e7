/*
 * Builds the rows a wheel shows for indexes 0 to getItemsCount() minus one. getItem reuses or
 * inflates a row layout, finds its text view and fills it from the subclass's getItemText.
 * Subclasses supply the count and the text, and when the data changes they call
 * notifyDataChangedEvent, which calls onChanged on each registered DataSetObserver.
 */
package com.minonix.aklpudding.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose rows are inflated from itemResource; the text view (itemTextResource, or
 * the row itself when 0 and it is a TextView) gets getItemText(index).
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * An index outside 0..count-1, such as -1 or count itself, returns null, so callers must
     * handle a missing row; a given convertView is refilled as it is.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = null;
        // With itemTextResourceId 0 and a row that is not a TextView, no text is set and the row
        // is returned unfilled.
        if (itemTextResourceId == 0) {
            if (view instanceof TextView) {
                textView = (TextView) view;
            }
        } else {
            textView = (TextView) view.findViewById(itemTextResourceId);
        }
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text becomes an empty string so a reused row never keeps the previous item's
            // text.
            textView.setText(text == null ? "" : text);
        }
        return view;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /** Makes the wheels showing this adapter rebuild their rows. */
    protected void notifyDataChangedEvent() {
        // Iterating over a copy lets an observer register or unregister inside onChanged without a
        // ConcurrentModificationException.
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
            observer.onChanged();
        }
    }
}
