/*
 * Holds the two parts of a server request, an action name and a data payload, both set through
 * setters before the body is built.
 */
package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * Request body sent to the server: {"action": ..., "data": ...}.
 */
public class JuanHttp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String action;

    /**
     * Typed as Object so any payload class can be carried here.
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
