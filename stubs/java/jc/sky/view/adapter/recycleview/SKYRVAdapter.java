/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.view.adapter.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jc.sky.SKYHelper;
import jc.sky.core.SKYIBiz;
import jc.sky.view.SKYActivity;

/**
 * 列表适配器：持有数据，创建行由子类的 newViewHolder 完成，绑定时调用行的 bindData。
 */
public abstract class SKYRVAdapter<T, V extends SKYHolder> extends RecyclerView.Adapter<V> {

    private final SKYActivity activity;

    private final List<T> items = new ArrayList<T>();

    public SKYRVAdapter(SKYActivity activity) {
        this.activity = activity;
    }

    public abstract V newViewHolder(ViewGroup parent, int viewType);

    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(V holder, int position) {
        holder.bindData(getItem(position), position);
    }

    /**
     * 该位置的数据，位置越界（例如 NO_POSITION）时为 null。
     */
    public T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /** 替换全部数据 */
    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** 在 position 处插入一批数据 */
    public void addList(int position, List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        items.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected <B extends SKYIBiz> B biz(Class<B> service) {
        return SKYHelper.biz(service);
    }
}
