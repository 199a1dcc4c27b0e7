/*
 * Request for the master's chat replies that sets how many replies to fetch in each batch,
 * alongside JuanReqData's common fields.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 获取布丁对话回复的请求，count为每批条数
 */
public class GetChatResponseReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
