package com.minonix.aklpudding.home.entity;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * Stops what the master is playing ("resource/stop"); mainctl, myid and token come from
 * JuanReqData.
 */
public class StopResourceReq extends JuanReqData {

    /**
     * Fixed so serialized instances stay readable; the class adds no fields of its own.
     */
    private static final long serialVersionUID = 1L;
}
