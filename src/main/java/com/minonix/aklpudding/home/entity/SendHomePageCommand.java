/*
 * Master command request that adds one int field, actid, to the fields of JuanReqMasterCmdData.
 */
package com.minonix.aklpudding.home.entity;

import com.minonix.aklpudding.model.data.JuanReqMasterCmdData;

public class SendHomePageCommand extends JuanReqMasterCmdData {

    private static final long serialVersionUID = 1L;
    private int actid;

    public int getActid() {
        return actid;
    }

    public void setActid(int actid) {
        this.actid = actid;
    }
}
