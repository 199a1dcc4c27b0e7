package com.minonix.aklpudding.dynamics.entity;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * Deletes family moments ("moment/del"); ids are joined with commas, e.g. "3,5,8".
 */
public class FamilyDynamicsDeleteReq extends JuanReqData {

    private static final long serialVersionUID = 1L;

    /**
     * One comma-joined string, unlike the id lists of the add and cloud delete requests.
     */
    private String ids;

    public void setIds(String ids) {
        this.ids = ids;
    }
}
