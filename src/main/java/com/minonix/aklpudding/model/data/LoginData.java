package com.minonix.aklpudding.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The signed-in account as the server returns it at login/registration, kept on disk by
 * SerialUtil with the masters bound to it.
 */
public class LoginData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The JSON key is "userid". The field may be renamed, but the annotation must keep that key.
     */
    @SerializedName("userid")
    private String userId;

    /**
     * There is no setter, so the token only ever comes from the server reply.
     */
    private String token;

    private String name;

    private String phone;

    private String passwd;

    private String avatar;

    /**
     * The server sends the masters as "mcids", like MainctrlListData.
     */
    @SerializedName("mcids")
    private ArrayList<MasterDetail> masters;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Null when the reply had no "mcids", because Gson leaves absent fields unset. Callers must
     * handle both null and empty.
     */
    public ArrayList<MasterDetail> getMasters() {
        return masters;
    }

    public void setMasters(ArrayList<MasterDetail> masters) {
        this.masters = masters;
    }
}
