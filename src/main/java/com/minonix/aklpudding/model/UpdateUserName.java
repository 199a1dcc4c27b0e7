/*
 * Request that renames the user by adding one name string to the JuanReqData base; name is null
 * until set.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 修改用户昵称的请求（username）
 */
public class UpdateUserName extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
