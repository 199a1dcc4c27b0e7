/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.view;

import android.support.v7.widget.RecyclerView;

import jc.sky.view.adapter.recycleview.SKYRVAdapter;
import jc.sky.view.common.SKYFooterListener;
import jc.sky.view.common.SKYRefreshListener;

/**
 * 界面的描述：布局、列表控件及其适配器、布局方向、加载更多和下拉刷新。SKYActivity 按它搭建界面。
 */
public class SKYBuilder {

    int layoutId;

    int recyclerviewId;

    SKYRVAdapter recyclerviewAdapter;

    boolean linearLayoutManager;

    int orientation;

    RecyclerView.ItemDecoration itemDecoration;

    RecyclerView.ItemAnimator itemAnimator;

    SKYFooterListener footerListener;

    int[] colorResIds;

    int swipeRefreshId;

    SKYRefreshListener refreshListener;

    public void layoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void recyclerviewId(int recyclerviewId) {
        this.recyclerviewId = recyclerviewId;
    }

    public void recyclerviewAdapter(SKYRVAdapter adapter) {
        this.recyclerviewAdapter = adapter;
    }

    /**
     * 线性布局，direction 为 OrientationHelper.VERTICAL / HORIZONTAL；分隔线和动画可为 null。
     */
    public void recyclerviewLinearLayoutManager(int direction, RecyclerView.ItemDecoration decoration,
                                                RecyclerView.ItemAnimator animator) {
        this.linearLayoutManager = true;
        this.orientation = direction;
        this.itemDecoration = decoration;
        this.itemAnimator = animator;
    }

    public void recyclerviewLoadingMore(SKYFooterListener listener) {
        this.footerListener = listener;
    }

    /** 下拉刷新圈的颜色（颜色资源） */
    public void recyclerviewColorResIds(int... colorResIds) {
        this.colorResIds = colorResIds;
    }

    public void recyclerviewSwipRefreshId(int swipeRefreshId, SKYRefreshListener listener) {
        this.swipeRefreshId = swipeRefreshId;
        this.refreshListener = listener;
    }
}
