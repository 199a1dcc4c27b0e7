/*
 * Response wrapper for login and registration. It pairs the JuanRspData base with one LoginData
 * object, which is null when the reply carries none.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.LoginData;

/**
 * 登录、注册接口的回复，data为登录信息
 */
public class LoginRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }
}
