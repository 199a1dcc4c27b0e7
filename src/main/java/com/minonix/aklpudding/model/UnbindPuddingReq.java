/*
 * Request to unbind a device, with a flag sent as clear_moment that says whether to clear messages
 * too.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanReqData;

public class UnbindPuddingReq extends JuanReqData {
    private static final long serialVersionUID = 1l;
    /**
     * Defaults to false, so the flag stays off unless setClearMessage(true) is called.
     */
    @SerializedName("clear_moment")
    private boolean clearMessage;

    public boolean isClearMessage() {
        return clearMessage;
    }

    public void setClearMessage(boolean clearMessage) {
        this.clearMessage = clearMessage;
    }
}
