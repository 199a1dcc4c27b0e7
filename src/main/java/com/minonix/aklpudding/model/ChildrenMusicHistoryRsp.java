/*
 * Reply to the play-history request, where data wraps one page of entries plus a total count. Each
 * entry carries a resource id, a category id, a title and a favorite id read from the JSON key
 * favorite_id; isFavoride turns that id into a flag.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;
import java.util.List;

/**
 * 叫早/哄睡播放历史（remind/history）的回复：一页资源和总条数
 */
public class ChildrenMusicHistoryRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    private ChildrenMusicHistory data;

    public ChildrenMusicHistory getData() {
        return data;
    }

    public void setData(ChildrenMusicHistory data) {
        this.data = data;
    }

    public static class ChildrenMusicHistory implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Null when the reply has no resources key, rather than an empty list.
         */
        private List<ChildrenMusicHistoryData> resources;
        /**
         * Total across all pages, so it can be larger than resources.size().
         */
        private int count;

        public List<ChildrenMusicHistoryData> getResources() {
            return resources;
        }

        public void setResources(List<ChildrenMusicHistoryData> resources) {
            this.resources = resources;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * 历史中的一个资源：srcid为资源id，pid为所属分类id
     */
    public static class ChildrenMusicHistoryData implements Serializable {
        private static final long serialVersionUID = 1L;

        private int srcid;
        private int pid;
        private String title;
        /**
         * Gson fills this field from the JSON key favorite_id, not from fid.
         */
        @SerializedName("favorite_id")
        private int fid; // 收藏id

        public int getSrcid() {
            return srcid;
        }

        public void setSrcid(int srcid) {
            this.srcid = srcid;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getFid() {
            return fid;
        }

        public void setFid(int fid) {
            this.fid = fid;
        }

        /**
         * 收藏id大于0表示已收藏
         */
        public boolean isFavoride() {
            // 17 gives true, while 0 (also the value when the key is absent) and negative ids give
            // false.
            return fid > 0;
        }
    }
}
