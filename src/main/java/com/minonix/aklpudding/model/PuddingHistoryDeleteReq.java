/*
 * Request that deletes playback history entries by their int ids. The list is stored and returned
 * as given, without a copy.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;
import java.util.List;

/**
 * 删除布丁播放历史的请求（history/del）
 */
public class PuddingHistoryDeleteReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private List<Integer> ids;

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }
}
