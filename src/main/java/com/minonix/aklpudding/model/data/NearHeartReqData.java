package com.minonix.aklpudding.model.data;

/**
 * Data of the close-range commands sent to the master (heartbeat, exit, ceremony): the master id
 * and the user id.
 */
public class NearHeartReqData extends JuanReqMasterCmdData {

    private static final long serialVersionUID = 1L;

    /**
     * Sent next to the master fields of the base class. It is null until setUid is called.
     */
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
