/*
 * Wraps a RecyclerView that it creates itself and stretches to fill the layout, and forwards the
 * layout manager, decorations and adapter to it. Refresh comes from the SwipeRefreshLayout
 * callback. Load-more comes from a scroll listener that fires when the last item is visible while
 * scrolling down. The loadMore flag and the refreshing state gate load-more, and the host must
 * call setPullLoadMoreCompleted once its data arrives to re-arm load-more and hide the spinner.
 */
package com.minonix.aklpudding.gallery.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * RecyclerView with pull-to-refresh and load-more: pulling down calls onRefresh, scrolling to
 * the last item calls onLoadMore (once, until setPullLoadMoreCompleted).
 */
public class PullLoadMoreRecyclerView extends SwipeRefreshLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RecyclerView recyclerView;
    private PullLoadMoreListener pullLoadMoreListener;
    private boolean loadMore = false;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setVerticalScrollBarEnabled(true);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a listener the spinner is stopped at once, because nothing else would
                // end the refresh.
                if (pullLoadMoreListener != null) {
                    pullLoadMoreListener.onRefresh();
                } else {
                    setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Returns early on upward or zero scrolls, while a load-more is running, during a
                // refresh, or with no listener; the loadMore flag stops repeated calls while the
                // end stays visible.
                if (dy <= 0 || loadMore || isRefreshing() || pullLoadMoreListener == null) {
                    return;
                }
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                // Only a LinearLayoutManager or a subclass of it is checked, so other layout
                // managers never trigger load-more; for example, with 20 items, last visible
                // position 19 >= 19 triggers it.
                if (lm instanceof LinearLayoutManager
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
                    // Set before calling the listener, so scroll events that arrive while the load
                    // runs return early.
                    loadMore = true;
                    pullLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.pullLoadMoreListener = listener;
    }

    /** True while a load-more started by scrolling to the end is running. */
    public boolean isLoadMore() {
        return loadMore;
    }

    /** Ends both a refresh and a load-more. */
    public void setPullLoadMoreCompleted() {
        loadMore = false;
        setRefreshing(false);
    }
}
