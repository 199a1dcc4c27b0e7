/*
 * Envelope of type "msg" and version "3" that carries one call body between users.
 */
package com.minonix.video.internal.model;

import android.util.Log;

import com.minonix.video.internal.util.JsonUtils;

public class CallMsgModel extends ModelBase {

    public final String v;
    public String from;
    public String to;
    public String biztype;
    public long msgid;
    public CallBody body;

    CallMsgModel() {
        super("msg");
        v = "3";
    }

    /**
     * Needs a non-null body. The body is dispatched first, then the ack is built. For example, a
     * message from "A" to "B" with msgid 42 returns the JSON ack with from "B", msgid 42 and
     * status "ok".
     */
    @Override
    public String dealMessage() {
        Log.v("CallMsgModel", "dealMessage : " + body.type);
        body.deal(mModeDeal, from);

        CallMsgAckModel model = new CallMsgAckModel();
        model.from = to;
        model.msgid = msgid;
        return JsonUtils.toJson2(model);
    }

}
