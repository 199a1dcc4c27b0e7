/*
 * Request that removes several messages at once by listing their ids.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;
import java.util.List;

/**
 * 删除消息的请求（msg/deletemsg）
 */
public class DeleteMsgReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    /**
     * Null unless set; one entry per message id to delete.
     */
    private List<Integer> midList;

    public List<Integer> getMidList() {
        return midList;
    }

    public void setMidList(List<Integer> midList) {
        this.midList = midList;
    }
}
