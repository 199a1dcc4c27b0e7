/*
 * Command payload that carries one on/off status on top of the JuanReqMasterCmdData base. Any int
 * is stored; nothing limits it to 0 or 1.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqMasterCmdData;

/**
 * 布丁状态开关命令的data包（移动侦测、用户进入提醒），status 1为打开，0为关闭
 */
public class MasterStatusSwitch extends JuanReqMasterCmdData {
    private static final long serialVersionUID = 1L;

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
