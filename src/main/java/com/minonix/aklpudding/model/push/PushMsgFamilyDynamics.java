/*
 * Reads a family-dynamics push: mcid names the master, and the nested Data carries maxid as an int
 * that stays 0 when the payload omits it.
 */
package com.minonix.aklpudding.model.push;

import java.io.Serializable;

/**
 * 家庭动态推送（类型102、105）：data.maxid为最新一条动态的id
 */
public class PushMsgFamilyDynamics implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mcid;
    private Data data;

    public String getMcid() {
        return mcid;
    }

    public void setMcid(String mcid) {
        this.mcid = mcid;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * data is null when the payload lacks it, so callers must check it before calling getMaxid.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        private int maxid;

        public int getMaxid() {
            return maxid;
        }

        public void setMaxid(int maxid) {
            this.maxid = maxid;
        }
    }
}
