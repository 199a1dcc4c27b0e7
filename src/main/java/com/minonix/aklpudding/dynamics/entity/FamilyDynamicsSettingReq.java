package com.minonix.aklpudding.dynamics.entity;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * Changes a family moments setting ("moment/setup"): type "ft" face track or "ap" push, and
 * its new state.
 */
public class FamilyDynamicsSettingReq extends JuanReqData {

    private static final long serialVersionUID = 1L;

    private String type;

    /**
     * Both fields go out as strings; values other than "ft" and "ap" are not checked here.
     */
    private String state;

    public void setType(String type) {
        this.type = type;
    }

    public void setState(String state) {
        this.state = state;
    }
}
