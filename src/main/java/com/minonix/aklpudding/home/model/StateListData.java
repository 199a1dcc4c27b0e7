/*
 * Holds a snapshot of device state, made of an online flag, playback info and message info, and
 * derives yes or no answers from it. The playback checks compare the status string
 * case-insensitively, so "START" counts as playing. All playback checks return false when playInfo
 * is null. isIdle combines the online flag with the playing and new-message checks.
 */
package com.minonix.aklpudding.home.model;

import com.minonix.aklpudding.home.entity.MsgInfoData;
import com.minonix.aklpudding.home.entity.PlayInfoData;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.SharedPreferencesUtil;

public class StateListData {

    private MsgInfoData msgInfo;
    private boolean online;
    private PlayInfoData playInfo;

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public PlayInfoData getPlayinfo() {
        return playInfo;
    }

    public void setPlayinfo(PlayInfoData playInfo) {
        this.playInfo = playInfo;
    }

    public MsgInfoData getMsginfo() {
        return msgInfo;
    }

    public void setMsginfo(MsgInfoData msgInfo) {
        this.msgInfo = msgInfo;
    }

    public boolean isPlaying() {
        boolean isPlay = false;
        if (playInfo != null && "start".equalsIgnoreCase(playInfo.getStatus())) {
            isPlay = true;
        }
        return isPlay;
    }

    public boolean isPause() {
        boolean isPause = false;
        if (playInfo != null && "pause".equalsIgnoreCase(playInfo.getStatus())) {
            isPause = true;
        }
        return isPause;
    }

    public boolean isReading() {
        boolean isReading = false;
        if (playInfo != null && "readying".equalsIgnoreCase(playInfo.getStatus())) {
            isReading = true;
        }
        return isReading;
    }

    /**
     * A message counts as new when the server's highest id exceeds the one stored locally: server
     * 15 and local 12 gives true, while equal ids give false. With no msgInfo the answer is false.
     */
    public boolean isNewMsg() {
        if (msgInfo != null) {
            int serverMaxId = msgInfo.getMaxid();
            int localMaxId = SharedPreferencesUtil.getMsgFirstId();
            MLog.logi("HomePageStateManager", "serverMaxId:" + serverMaxId + "  localMaxId:" + localMaxId);
            if (serverMaxId > localMaxId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the "start" status counts against idle here, so a paused or readying player still
     * allows idle when online with no new message. This also reads SharedPreferences through
     * isNewMsg.
     */
    public boolean isIdle() {
        if (this.online && !isPlaying() && !isNewMsg()) {
            return true;
        }
        return false;
    }

}
