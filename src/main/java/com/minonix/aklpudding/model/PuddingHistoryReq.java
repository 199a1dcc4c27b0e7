/*
 * Request for one page of playback history, with a long from value as the paging start; from is 0
 * when unset.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 布丁播放历史请求（history/get），from为分页起点
 */
public class PuddingHistoryReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private long from;

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }
}
