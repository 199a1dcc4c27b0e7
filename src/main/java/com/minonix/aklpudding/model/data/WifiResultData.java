package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * Result of the Wi-Fi setup poll ("mc/getWifiResult"): whether the master got online, whether
 * it is bound to this user, its id, and the phone it is bound to otherwise.
 */
public class WifiResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A string, not a boolean. Compare its text with equals.
     */
    private String result;

    private boolean binded;

    private String mainctl;

    /**
     * Only meaningful when binded is false: it holds the phone the master is bound to instead.
     */
    private String bindtel;

    public String getResult() {
        return result;
    }

    public boolean isBinded() {
        return binded;
    }

    public String getMainctl() {
        return mainctl;
    }

    public String getBindtel() {
        return bindtel;
    }
}
