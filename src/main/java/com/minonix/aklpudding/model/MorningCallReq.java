/*
 * Request for the morning or bedtime alarm. type can be set only through the two helpers, which
 * store TYPE_MORNING (1) or TYPE_BEDTIME (2).
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 获取叫早/哄睡闹钟的请求（alarm/clockshow），type区分叫早与哄睡
 */
public class MorningCallReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    /** 叫早 **/
    public static final int TYPE_MORNING = 1;
    /** 哄睡 **/
    public static final int TYPE_BEDTIME = 2;

    /**
     * Stays 0, which matches neither constant, until one of the helpers is called.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setMorningtType() {
        this.type = TYPE_MORNING;
    }

    public void setBedTimeType() {
        this.type = TYPE_BEDTIME;
    }
}
