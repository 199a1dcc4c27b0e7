/*
 * Every field has a setter, so a push payload can be built in code as well as parsed. aps is null
 * when the payload lacks it, and getAps().getContent() then throws a NullPointerException.
 */
package com.minonix.aklpudding.model.push;

import java.io.Serializable;

/**
 * 推送消息：type为消息类型，mcid为相关布丁的id，aps.content为通知内容
 */
public class PushMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No set of values is checked here; PushMsgFamilyDynamics handles types 102 and 105.
     */
    private int type;
    private String mcid;
    private String title;
    private Aps aps;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMcid() {
        return mcid;
    }

    public void setMcid(String mcid) {
        this.mcid = mcid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Aps getAps() {
        return aps;
    }

    public void setAps(Aps aps) {
        this.aps = aps;
    }

    /**
     * Static, so it holds no reference to an enclosing PushMsg and can be created on its own.
     */
    public static class Aps implements Serializable {
        private static final long serialVersionUID = 1L;

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
