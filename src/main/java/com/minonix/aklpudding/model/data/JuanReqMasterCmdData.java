/*
 * Standalone command request carrying mainctl, token and myid, with no app field and no request
 * base class. Its constructor takes token and myid from AccountUtil.getLoginData(), the id through
 * LoginData.getUserId() rather than AccountUtil.getUserId(). If login data is null or the lookup
 * throws, both stay null and the exception is only printed. The constructor never sets mainctl, so
 * callers must supply it through setMainctl.
 */
package com.minonix.aklpudding.model.data;

import com.minonix.aklpudding.util.AccountUtil;

import java.io.Serializable;

public class JuanReqMasterCmdData implements Serializable {

    private static final long serialVersionUID = -1L;

    private String mainctl;

    private String token;

    private String myid;

    public JuanReqMasterCmdData() {
        try {
            LoginData loginData = AccountUtil
                    .getLoginData();

            if (loginData != null) {
                setToken(loginData.getToken());
                setMyid(loginData.getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMainctl() {
        return mainctl;
    }

    public void setMainctl(String mainctl) {
        this.mainctl = mainctl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMyid() {
        return myid;
    }

    public void setMyid(String myid) {
        this.myid = myid;
    }

}
