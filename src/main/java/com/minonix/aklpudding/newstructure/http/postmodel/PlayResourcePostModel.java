/*
 * Builds the JSON body that plays or stops one resource for the current master; one of the two
 * init methods must run before the model is sent, since action and data stay null until then.
 */
package com.minonix.aklpudding.newstructure.http.postmodel;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.util.AccountUtil;

import java.io.Serializable;

/**
 * 播放，停止
 */
public class PlayResourcePostModel implements Serializable {

    @SerializedName("action")
    public String action;

    @SerializedName("data")
    public Data data;

    /**
     * Replaces any earlier data with a fresh Data, so calling initPlay then initStop leaves only
     * the stop request; act is 12 in both methods.
     */
    public void initPlay(int categorId, int resId) {
        action = "resource/play";
        Data data = new Data();
        data.setMainctl(AccountUtil.getCurrentMasterId());
        data.mResId = resId;
        data.mCategoryId = categorId;
        data.act = 12;

        this.data = data;
    }

    /**
     * Differs from initPlay only in the action string.
     */
    public void initStop(int categorId, int resId) {
        action = "resource/stop";
        Data data = new Data();
        data.setMainctl(AccountUtil.getCurrentMasterId());
        data.mResId = resId;
        data.mCategoryId = categorId;
        data.act = 12;

        this.data = data;
    }

    public static class Data extends JuanReqData implements Serializable {

        @SerializedName("id")
        public int mResId;

        @SerializedName("catid")
        public int mCategoryId;

        @SerializedName("act")
        public int act;

    }

}
