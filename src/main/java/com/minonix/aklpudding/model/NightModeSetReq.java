/*
 * Request to change night mode. It carries a string type and a string state, plus a list of
 * NightModeTime periods, over the JuanReqData base.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.model.data.NightModeTime;
import java.util.List;

/**
 * 夜间模式设置请求（nightmode/set），type为toggle或settime，state为"1"或"0"
 */
public class NightModeSetReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private String type;
    private String state;
    /**
     * Nothing here ties this list to type, so a list set earlier stays in the request whichever
     * type is chosen afterwards.
     */
    private List<NightModeTime> nightModeTimes;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<NightModeTime> getNightModeTimes() {
        return nightModeTimes;
    }

    public void setNightModeTimes(List<NightModeTime> nightModeTimes) {
        this.nightModeTimes = nightModeTimes;
    }
}
