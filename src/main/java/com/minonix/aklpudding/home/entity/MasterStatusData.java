package com.minonix.aklpudding.home.entity;

import java.io.Serializable;

/**
 * Reply data of the "status" read: online state, play state and newest message of the master.
 */
public class MasterStatusData implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean online;

    /**
     * Object fields start null, so playinfo and msginfo stay null when the reply lacks them.
     */
    private PlayInfoData playinfo;

    private MsgInfoData msginfo;

    public boolean isOnline() {
        return online;
    }

    public PlayInfoData getPlayinfo() {
        return playinfo;
    }

    public MsgInfoData getMsginfo() {
        return msginfo;
    }
}
