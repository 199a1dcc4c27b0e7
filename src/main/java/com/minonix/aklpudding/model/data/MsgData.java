package com.minonix.aklpudding.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the message list: the message id and the message itself (under "data", where
 * MsgAction also looks for it). The line flags only drive the timeline drawing.
 */
public class MsgData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The JSON key "id" maps here. msgId is only the Java name.
     */
    @SerializedName("id")
    private int msgId;

    @SerializedName("data")
    private Msg msg;

    /**
     * View state only. Absent from the reply, so it stays false until the list code sets it.
     */
    private boolean showTopLine;

    /**
     * Also false until set, like showTopLine.
     */
    private boolean showBottomLine;

    public void setMsgs(Msg msg) {
        this.msg = msg;
    }

    public int getMsgId() {
        return msgId;
    }

    public Msg getMsg() {
        return msg;
    }

    public boolean isShowTopLine() {
        return showTopLine;
    }

    public void setShowTopLine(boolean showTopLine) {
        this.showTopLine = showTopLine;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }
}
