/*
 * Reply to adding favorites: data.list maps resource ids, as strings, to the favorite ids created
 * for them.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 添加收藏（favorites/radd）的回复：list中每项以资源id（字符串）为键，收藏id为值
 */
public class CollectionPlayAddRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    private CollectionPlayAddRspData data;

    public CollectionPlayAddRspData getData() {
        return data;
    }

    public void setData(CollectionPlayAddRspData data) {
        this.data = data;
    }

    public static class CollectionPlayAddRspData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Keys are strings although resource ids are ints elsewhere, so a lookup needs
         * String.valueOf(id): get("42"), not get(42), which finds nothing.
         */
        private List<Map<String, Integer>> list;

        public List<Map<String, Integer>> getList() {
            return list;
        }

        public void setList(List<Map<String, Integer>> list) {
            this.list = list;
        }
    }
}
