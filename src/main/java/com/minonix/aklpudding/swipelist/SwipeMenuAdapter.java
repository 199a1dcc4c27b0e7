/*
 * Sits between SwipeMenuListView and the caller's ListAdapter. Every ListAdapter call except
 * getView goes straight to the wrapped adapter, so counts, ids, view types and observers stay the
 * caller's. getView returns a SwipeMenuLayout: when a new one is made, it builds a SwipeMenu for
 * the row's view type through the list's SwipeMenuCreator and wraps it in a SwipeMenuView; when
 * one is reused, it closes the menu and rebinds the content. Menu taps come back through
 * onItemClick and go on to the list.
 */
package com.minonix.aklpudding.swipelist;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's adapter so that each row is a SwipeMenuLayout holding the adapter's view and
 * a menu built by the list's SwipeMenuCreator for the row's view type.
 */
class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {
    private final ListAdapter adapter;
    private final Context context;
    private final SwipeMenuListView listView;

    SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuListView listView) {
        this.context = context;
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        // A recycled SwipeMenuLayout keeps its menu and is closed first, so a row swiped open for
        // one item never shows open for the item now bound to it. The wrapped adapter's return
        // value is ignored, so that adapter must fill the passed content view in place.
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            layout.closeMenu();
            adapter.getView(position, layout.getContentView(), parent);
        } else {
            View contentView = adapter.getView(position, null, parent);
            SwipeMenu menu = new SwipeMenu(context);
            // Menus are built per view type, so the creator can give each view type its own menu;
            // ListView recycles only within a view type, which getItemViewType passes through, so
            // a reused layout's menu fits its row.
            menu.setViewType(adapter.getItemViewType(position));
            if (listView.getMenuCreator() != null) {
                listView.getMenuCreator().create(menu);
            }
            SwipeMenuView menuView = new SwipeMenuView(menu, listView);
            menuView.setOnSwipeItemClickListener(this);
            layout = new SwipeMenuLayout(contentView, menuView);
        }
        // Set on every call, for new and reused rows alike, because the menu view reports this
        // value as the row position when one of its items is tapped.
        layout.setPosition(position);
        return layout;
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // The list calls its listener and then closes the touched row's menu unless the listener
        // returns true.
        listView.onMenuItemClick(view, menu, index);
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
