/*
 * Request that turns automatic defense on or off through a single enable flag.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 自动布防开关请求（autodefense）
 */
public class ControlDefenceReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false, so an unset request asks to disable.
     */
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
