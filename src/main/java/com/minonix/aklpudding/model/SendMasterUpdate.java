/*
 * Command payload asking the device to update. It adds a production string and an appUpdate string
 * to the JuanReqMasterCmdData base.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqMasterCmdData;

/**
 * 通知布丁升级的命令data包（AppUpdater/updateApp）
 */
public class SendMasterUpdate extends JuanReqMasterCmdData {
    private static final long serialVersionUID = 1L;

    private String production;
    /**
     * A plain string that is passed through unchanged; nothing here checks its contents.
     */
    private String appUpdate;

    public String getProduction() {
        return production;
    }

    public void setProduction(String production) {
        this.production = production;
    }

    public String getAppUpdate() {
        return appUpdate;
    }

    public void setAppUpdate(String appUpdate) {
        this.appUpdate = appUpdate;
    }
}
