/*
 * Base request payload whose constructor captures a new ReqApp, the user id from AccountUtil and,
 * only when login data exists, its token; without login data the token stays null. These values
 * are read once at construction, so later logins or logouts do not update an existing instance.
 */
package com.minonix.aklpudding.model.data;

import com.minonix.aklpudding.util.AccountUtil;

import java.io.Serializable;

public class JuanReqBaseData implements Serializable {

    private static final long serialVersionUID = 1L;

    private ReqApp app;

    private String myid;

    private String token;

    public JuanReqBaseData() {
        setApp(new ReqApp());
        setMyid(AccountUtil.getUserId());
        LoginData loginData = AccountUtil.getLoginData();
        if (loginData != null) {
            setToken(loginData.getToken());
        }
    }

    public ReqApp getApp() {
        return app;
    }

    public void setApp(ReqApp app) {
        this.app = app;
    }

    public String getMyid() {
        return myid;
    }

    public void setMyid(String myid) {
        this.myid = myid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
