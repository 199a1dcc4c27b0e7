/*
 * Request fields for asking which play resource to fetch, sent as JSON through Gson. The resource
 * is picked by category id ("catid") and resource id ("id"), and act tells which step to take,
 * using one of the ACT_ codes. type is free text, and setVideoType fills it with a fixed value.
 */
package com.minonix.aklpudding.home.entity;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanReqData;

public class PlayResourceReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    /**
     * The ACT_ codes are the values meant for act. They jump from 4 to 8, so 5 to 7 have no
     * constant here.
     */
    public static final int   ACT_CURRENT      = 0;

    public static final int   ACT_PRE          = 1;

    public static final int   ACT_NEXT         = 2;

    public static final int   ACT_MASTER_PRE   = 3;

    public static final int   ACT_MASTER_NEXT  = 4;

    public static final int   ACT_COLLECTION   = 8;

    public static final int   ACT_CHILDREN_MORINING   = 9;

    public static final int   ACT_CHILDREN_NIGHT   = 10;
    
    public static final int   ACT_CHILDREN_HISSTORY   = 11;
    
    public static final int   ACT_INTERSTORY   = 12;

    @SerializedName("catid")
    private int               mCategoryId;                     // 资源所在类型的id

    @SerializedName("id")
    private int               mResId;

    /**
     * act and the fields below carry no SerializedName, so Gson uses the field names as JSON keys.
     * An unset act stays 0, which equals ACT_CURRENT.
     */
    private int               act;

    private String            type;

    /**
     * Static, so Gson leaves it out of the JSON. Only setVideoType copies it into type, which is
     * serialized.
     */
    private static final String  VIDEO_TYPE        = "idle";        // 视频类型

    private String            src;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoType() {
        this.type = VIDEO_TYPE;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(int mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public int getResId() {
        return mResId;
    }

    public void setResId(int mResId) {
        this.mResId = mResId;
    }

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
