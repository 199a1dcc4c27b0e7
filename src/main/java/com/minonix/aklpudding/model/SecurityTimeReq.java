/*
 * Request that sets the armed time window with a start string and an end string. Their format, and
 * whether end may come before start, are left to the caller.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 布防时间段设置请求（securitytime）
 */
public class SecurityTimeReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private String start;
    private String end;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
