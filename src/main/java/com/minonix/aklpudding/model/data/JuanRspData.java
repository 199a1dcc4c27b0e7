package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * Common reply fields of every request: "result" (0 = success) and "msg". Subclasses add their
 * typed "data".
 */
public class JuanRspData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only 0 means success. There are no setters, so this is filled only when a reply is parsed.
     */
    private int result;

    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

}
