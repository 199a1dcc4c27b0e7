/*
 * Paged history request whose type can only be filled through two methods that copy
 * MorningCallReq's constants.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 叫早/哄睡播放历史的请求（remind/history），type与MorningCallReq相同，page从1开始
 */
public class ChildrenMusicHistoryReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until setMorringType or setBedTimeType runs; there is no general setter.
     */
    private int type;
    private int page;

    public int getType() {
        return type;
    }

    public void setMorringType() {
        this.type = MorningCallReq.TYPE_MORNING;
    }

    public void setBedTimeType() {
        this.type = MorningCallReq.TYPE_BEDTIME;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
