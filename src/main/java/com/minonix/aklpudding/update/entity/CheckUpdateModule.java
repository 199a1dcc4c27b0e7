package com.minonix.aklpudding.update.entity;

import java.io.Serializable;

/**
 * One module asked about in an update check: package name, version name and version code.
 */
public class CheckUpdateModule implements Serializable {

    /**
     * Keep at 1L; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    private String vname;

    private int vcode;

    public void setName(String name) {
        this.name = name;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public void setVcode(int vcode) {
        this.vcode = vcode;
    }
}
