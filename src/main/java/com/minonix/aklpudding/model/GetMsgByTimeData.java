/*
 * Paged message-history request by time: start marks where to begin, count how many to return and
 * reverse the direction.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 按时间获取消息列表的请求（msg/gethistorybytime），start为-1时取第一页
 */
public class GetMsgByTimeData extends JuanReqData {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0, not -1, so a first-page request has to set -1 explicitly.
     */
    private int start;
    private int count;
    private boolean reverse;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }
}
