/*
 * Abstract base for call bodies with a type tag and a session id; deal does nothing unless a
 * subclass overrides it.
 */
package com.minonix.video.internal.model;

import java.io.Serializable;

abstract class CallBody implements Serializable {

    public String type = "bodybase";
    public String sid;

    public void deal(CallMessageHandler modeDeal, final String from) {
        // do nothing!
    }

}
