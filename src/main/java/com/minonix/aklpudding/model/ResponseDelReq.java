/*
 * Request that deletes custom question-and-answer pairs. id holds a list of ints, so one call can
 * remove several entries.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;
import java.util.List;

/**
 * 删除自定义问答的请求（response/del）
 */
public class ResponseDelReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private List<Integer> id;

    public List<Integer> getId() {
        return id;
    }

    public void setId(List<Integer> id) {
        this.id = id;
    }
}
