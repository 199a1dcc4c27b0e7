/*
 * Builds the body for a paged resource list request, carrying a cid and a page number plus the
 * current master id.
 */
package com.minonix.aklpudding.newstructure.http.postmodel;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.util.AccountUtil;

import java.io.Serializable;

/**
 * 获取故事列表post model
 */


public class StoryPostModel implements Serializable {

    @SerializedName("action")
    public String action;

    @SerializedName("data")
    public Data data;

    /**
     * materId is stored as cid, not as the master id, which always comes from AccountUtil; for
     * example init(3, 2) sends cid 3 and page 2.
     */
    public void init(int materId, int page) {
        action = "resource/list";
        Data data = new Data();
        data.cid = materId;
        data.page = page;
        data.setMainctl(AccountUtil.getCurrentMasterId());
        this.data = data;
    }

    public static class Data extends JuanReqData implements Serializable {
        @SerializedName("cid")
        public int cid;
        @SerializedName("page")
        public int page;
    }
}
