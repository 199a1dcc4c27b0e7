/*
 * Holds only the list of item ids to add; the other request fields come from the JuanReqData base
 * class.
 */
package com.minonix.aklpudding.dynamics.entity;

import com.minonix.aklpudding.model.data.JuanReqData;

import java.util.List;

/**
 * Adds pictures/videos to the family moments ("favorites/madd").
 */
public class FamilyDynamicsAddReq extends JuanReqData {

    private static final long serialVersionUID = 1L;

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in the
     * request.
     */
    private List<Integer> ids;

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }
}
