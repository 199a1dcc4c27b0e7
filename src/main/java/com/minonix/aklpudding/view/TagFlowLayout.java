/*
 * Rebuilds every child from the TagAdapter on setAdapter and on each onChanged call. All old views
 * are removed. One view per item is then taken from adapter.getView, marked selected if its
 * position is in getSelectedPositions, given a click listener and added. A click only reports the
 * position; a view's selected look changes only when the layout is rebuilt.
 */
package com.minonix.aklpudding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;

/**
 * FlowLayout filled from a TagAdapter: one child per item, rebuilt whenever the adapter reports
 * a change. Items in the adapter's selection are shown selected; a tap calls the
 * OnTagClickListener with the item's position.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.DataChangeListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // Registers this layout as the adapter's change listener so later data changes rebuild it.
        // A null adapter throws here.
        adapter.setChangeListener(this);
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        HashSet<Integer> selected = adapter.getSelectedPositions();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Items without a view are skipped, but i still counts them, so click positions stay
            // equal to item indexes.
            if (tagView == null) {
                continue;
            }
            tagView.setSelected(selected.contains(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        // The listener's boolean result is ignored.
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }
}
