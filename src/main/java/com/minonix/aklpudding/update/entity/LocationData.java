package com.minonix.aklpudding.update.entity;

import java.io.Serializable;

/**
 * Location of the phone, sent with an update check (CheckUpdateReqData.location).
 */
public class LocationData implements Serializable {

    /**
     * Keep at 1L so stored instances still deserialize.
     */
    private static final long serialVersionUID = 1L;
}
