/*
 * Holds only the list of item ids to delete; the other request fields come from the JuanReqData
 * base class.
 */
package com.minonix.aklpudding.gallery.entity;

import com.minonix.aklpudding.model.data.JuanReqData;

import java.util.List;

/**
 * Deletes pictures/videos from the cloud album ("favorites/mdel").
 */
public class PuddingImageDeleteReq extends JuanReqData {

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
