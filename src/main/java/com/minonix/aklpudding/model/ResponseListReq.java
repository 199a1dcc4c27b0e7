/*
 * Paged request for custom question-and-answer pairs, given by a start value and a count.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 自定义问答列表请求（response/list）
 */
public class ResponseListReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    /**
     * Both are plain ints and default to 0 until they are set.
     */
    private int start;
    private int count;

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
}
