/*
 * Acknowledgement of type "uack" whose status starts as "ok"; CallMsgModel fills in from and
 * msgid.
 */
package com.minonix.video.internal.model;

public class CallMsgAckModel extends ModelBase {

    public String from;
    public String status;// "ok" only
    public long msgid;

    public CallMsgAckModel() {
        super("uack");
        this.status = "ok";
    }

}
