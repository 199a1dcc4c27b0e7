package com.minonix.aklpudding.home.entity;

import java.io.Serializable;

/**
 * Newest message of the master: maxid is the highest message id on the server.
 */
public class MsgInfoData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 when the reply does not carry it.
     */
    private int maxid;

    public int getMaxid() {
        return maxid;
    }
}
