package com.minonix.aklpudding.gallery.entity;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * Asks for one page of the cloud album ("favorites/mlist").
 */
public class PuddingCloudListReq extends JuanReqData {

    private static final long serialVersionUID = 1L;

    /**
     * Page to fetch; no page size is part of the request.
     */
    private int page;

    public void setPage(int page) {
        this.page = page;
    }
}
