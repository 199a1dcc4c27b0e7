package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * Body of a command for the master (/mainctrls/mctlcmd): {"action": ..., "data": ...}, where data
 * carries mainctl, myid and token (JuanReqMasterCmdData and its subclasses).
 */
public class JuanHttpMasterCmd implements Serializable {

    private static final long serialVersionUID = 1L;

    private String action;

    /**
     * Any JuanReqMasterCmdData subclass can go here. The JSON written follows the runtime class of
     * what is set.
     */
    private Object data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
