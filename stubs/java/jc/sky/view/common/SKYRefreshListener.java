/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.view.common;

/**
 * 下拉刷新的回调。
 */
public interface SKYRefreshListener {

    void onRefresh();
}
