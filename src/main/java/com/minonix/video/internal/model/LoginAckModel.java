/*
 * Login answer of type "login_ack" with status and reason, passed to onLoginAck. The
 * SerializedName values equal the field names, so they leave the mapping unchanged.
 */
package com.minonix.video.internal.model;

import com.google.gson.annotations.SerializedName;

public class LoginAckModel extends ModelBase {

    @SerializedName("status")
    public String status;

    @SerializedName("reason")
    public String reason;

    LoginAckModel() {
        super("login_ack");
    }

    @Override
    public String dealMessage(){
      mModeDeal.onLoginAck(this);
      return null;
    }
}
