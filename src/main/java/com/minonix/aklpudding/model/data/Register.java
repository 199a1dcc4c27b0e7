/*
 * Request data for quick registration, filled through setters; the inherited JuanReqData fields
 * are sent with it. Only phone, name and passwd can be read back here.
 */
package com.minonix.aklpudding.model.data;

import com.google.gson.annotations.SerializedName;

/**
 * Quick registration ("quickregist"); the phone travels as "phonenum", the code as "validcode".
 */
public class Register extends JuanReqData {

    private static final long serialVersionUID = 1L;

    @SerializedName("phonenum")
    private String phone;

    private String name;

    private String passwd;

    /**
     * Gson writes this field under the key validcode instead of its Java name.
     */
    @SerializedName("validcode")
    private String validCode;

    private String tm;

    private String pushid;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    /**
     * validCode, tm and pushid have setters only, so they are written into the request and never
     * read back in this class.
     */
    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }
}
