/*
 * Base RecyclerView adapter that keeps its items in one internal list and passes each item and its
 * position to the holder's bindData when a row is bound. addAll appends items and then refreshes
 * the whole list. getItem returns null for an out-of-range position, so bindData may receive null.
 * Subclasses still implement onCreateViewHolder, and their holders override bindData, calling
 * super first.
 */
package com.minonix.aklpudding.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView 的列表适配器基类：持有数据列表，绑定时把每项数据交给 ViewHolder.bindData。
 */
public abstract class RecyclerListAdapter<T> extends RecyclerView.Adapter<RecyclerListAdapter<T>.ViewHolder> {

    protected final Context mContext;
    private final List<T> dataSet = new ArrayList<T>();

    public RecyclerListAdapter(Context context) {
        this.mContext = context;
    }

    public T getItem(int position) {
        if (position < 0 || position >= dataSet.size()) {
            return null;
        }
        return dataSet.get(position);
    }

    public Collection<T> getDataSet() {
        // Returns the live list, not a copy; changes made through it are not followed by
        // notifyDataSetChanged.
        return dataSet;
    }

    /**
     * 追加数据并刷新
     */
    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            dataSet.addAll(items);
        }
        // Runs even when items is null, so the list redraws with unchanged data.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(getItem(position), position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected Object item;
        protected int position;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 绑定一项数据；子类覆盖后先调用 super 记录数据和位置
         */
        public void bindData(Object item, int position) {
            this.item = item;
            this.position = position;
        }
    }
}
