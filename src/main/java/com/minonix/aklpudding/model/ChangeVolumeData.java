/*
 * Command payload adding one volume value to the master-command fields it inherits.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqMasterCmdData;

/**
 * 布丁音量设置命令的data包（VoiceServer/changeMasterVolume），mainctl由调用者设置
 */
public class ChangeVolumeData extends JuanReqMasterCmdData {
    private static final long serialVersionUID = 1L;

    /**
     * A double, sent as set; no range is enforced here.
     */
    private double volume;

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }
}
