/*
 * Request for the home-page modules, adding one age string to the JuanReqData base fields.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 首页模块数据请求（index/modules），age为宝宝年龄
 */
public class HomePageReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a string, so its format is left to the caller.
     */
    private String age;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
