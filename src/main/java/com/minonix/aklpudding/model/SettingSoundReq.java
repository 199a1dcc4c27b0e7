/*
 * Request that chooses the voice timbre by sending one role string over the JuanReqData base. role
 * is null until set.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 设置布丁音色的请求（mctlcmd/timbre）
 */
public class SettingSoundReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
