package com.minonix.aklpudding.home.entity;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * Asks for the resources of a tag ("resource/list"), one page at a time; mainctl comes from
 * JuanReqData.
 */
public class GetPlayListReq extends JuanReqData {

    private static final long serialVersionUID = 1L;

    private int cid;

    private String name;

    /**
     * Page to fetch; the reply's pages count in PlayResourceData tells where paging ends.
     */
    private int page;

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
