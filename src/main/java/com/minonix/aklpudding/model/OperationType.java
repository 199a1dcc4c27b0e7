/*
 * Serializable holder for the page code that HomePageOperateImg reads from its native_page key.
 */
package com.minonix.aklpudding.model;

import java.io.Serializable;

/**
 * 运营图跳转的本地页面，type为页面编号（"1"、"2"……）
 */
public class OperationType implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
