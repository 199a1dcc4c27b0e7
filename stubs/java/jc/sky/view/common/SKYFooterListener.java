/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.view.common;

/**
 * 列表滑到底部时的回调（加载更多）。
 */
public interface SKYFooterListener {

    /**
     * @return false 表示开始了加载（列表数据变化后框架才再通知）；true 表示这次没有加载
     */
    boolean onScrolledToBottom();
}
