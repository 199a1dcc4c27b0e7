/*
 * Reply giving the favorite state of an album's resources. data wraps a list, and each entry pairs
 * a resource id with its favorite id, so the album's favorited tracks can be marked.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;
import java.util.List;

/**
 * 专辑收藏信息（favorites/album）的回复：专辑中已收藏资源的id与收藏id
 */
public class CollectionAlbumRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    private CollectionAlbumRspList data;

    public CollectionAlbumRspList getData() {
        return data;
    }

    public void setData(CollectionAlbumRspList data) {
        this.data = data;
    }

    /**
     * Wrapper matching the JSON shape data.list.
     */
    public static class CollectionAlbumRspList implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<CollectionAlbumRspData> list;

        public List<CollectionAlbumRspData> getList() {
            return list;
        }

        public void setList(List<CollectionAlbumRspData> list) {
            this.list = list;
        }
    }

    /**
     * One favorited resource: id is matched against the album's resource ids, and fid identifies
     * the favorite itself.
     */
    public static class CollectionAlbumRspData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 资源id
         */
        private int id;
        /**
         * 收藏id
         */
        private int fid;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getFid() {
            return fid;
        }

        public void setFid(int fid) {
            this.fid = fid;
        }
    }
}
