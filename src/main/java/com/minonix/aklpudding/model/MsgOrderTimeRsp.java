/*
 * Response for the message history fetched by time, nested as data that holds a list of MsgData
 * entries.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.MsgData;

import java.io.Serializable;
import java.util.List;

/**
 * 按时间获取消息列表（msg/gethistorybytime）的回复
 */
public class MsgOrderTimeRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    private MsgOrderTimeData data;

    public MsgOrderTimeData getData() {
        return data;
    }

    public void setData(MsgOrderTimeData data) {
        this.data = data;
    }

    /**
     * Serializable wrapper for the messages list. Its getter hands back the stored list itself, so
     * every caller shares the same list.
     */
    public static class MsgOrderTimeData implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<MsgData> messages;

        public List<MsgData> getMessages() {
            return messages;
        }

        public void setMessages(List<MsgData> messages) {
            this.messages = messages;
        }
    }
}
