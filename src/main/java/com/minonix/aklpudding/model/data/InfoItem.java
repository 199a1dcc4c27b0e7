package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * One line of the master information ("puddinfo"), a name and its value.
 */
public class InfoItem implements Serializable {

    /**
     * Fixed version id keeps earlier serialized items readable. Change it only when fields change
     * incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /** 信息项名称，如型号、序列号 */
    private String name;

    /** 信息项的值 */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
