/*
 * Adds load-more to a SwipeRefreshLayout. On layout it finds the first ListView or RecyclerView
 * child and hooks a scroll listener to it. When that list reaches its last item, tryLoad checks
 * the listener, canLoad, the loading and refreshing states, and that the list is away from its
 * top. If all pass, it sets loading and calls onLoad. loading stays true, blocking further loads,
 * until the caller calls setLoading(false); for a ListView that same call also adds or removes the
 * footer.
 */
package com.minonix.aklpudding.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.minonix.aklpudding.R;

/**
 * Pull-to-refresh (SwipeRefreshLayout) plus load-more: when the list inside is scrolled to its
 * last item, load-more is allowed (setCanLoad) and nothing is loading or refreshing, it shows the
 * footer and calls OnLoadListener.onLoad(). The caller ends the load with setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private boolean loading = false;
    private boolean canLoad = true;
    private ListView listView;
    private RecyclerView recyclerView;
    private View footerView;
    private boolean footerAdded = false;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This is retried on every layout until a list child has been found, so a list added later
        // is still picked up.
        if (listView == null && recyclerView == null) {
            findScrollTarget();
        }
    }

    private void findScrollTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                listView = (ListView) child;
                // Replaces any scroll listener the ListView already had.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                        // onScroll can fire without a drag, for example after layout. A short list
                        // that simply shows all its items is filtered out by hasScrolledContent.
                        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                            tryLoad();
                        }
                    }
                });
                return;
            } else if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView rv, int dx, int dy) {
                        // Only downward scrolls under a LinearLayoutManager (which
                        // GridLayoutManager extends) can trigger a load; other managers never do.
                        if (dy > 0 && rv.getLayoutManager() instanceof LinearLayoutManager) {
                            LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                            // Example: with 20 items, a last visible position of 19 satisfies 19
                            // >= 19 and triggers a load.
                            if (lm.findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
                                tryLoad();
                            }
                        }
                    }
                });
                return;
            }
        }
    }

    private void tryLoad() {
        // 只有向下滚到底、允许加载、且当前没有加载/刷新时才触发
        if (onLoadListener != null && canLoad && !loading && !isRefreshing()
                && hasScrolledContent()) {
            // loading is set before onLoad, so scroll events during or after the callback cannot
            // start a second load.
            setLoading(true);
            onLoadListener.onLoad();
        }
    }

    // 列表内容超过一屏（能滚动）时才认为是上拉到底
    private boolean hasScrolledContent() {
        if (listView != null) {
            // canScrollVertically(-1) is true while the list can still move up, meaning it is not
            // at its top.
            return listView.getFirstVisiblePosition() > 0 || listView.canScrollVertically(-1);
        }
        return recyclerView != null && recyclerView.canScrollVertically(-1);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Shows or hides the "loading more" footer under a ListView. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        // For a RecyclerView only the flag changes, since there is no footer for it here.
        if (listView == null) {
            return;
        }
        if (loading) {
            if (footerView == null) {
                footerView = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, listView, false);
            }
            if (!footerAdded) {
                // The footer is added as not selectable. footerAdded keeps it from being added
                // twice and lets removal happen only when it was added.
                listView.addFooterView(footerView, null, false);
                footerAdded = true;
            }
        } else if (footerAdded) {
            listView.removeFooterView(footerView);
            footerAdded = false;
        }
    }

    /** Turns load-more on or off, e.g. off when the last page has been loaded. */
    public void setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }
}
