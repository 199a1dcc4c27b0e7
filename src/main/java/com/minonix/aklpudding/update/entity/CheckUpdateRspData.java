package com.minonix.aklpudding.update.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Newest version of one module: where to download it (url), its MD5, whether the update is
 * forced, and what it brings.
 */
public class CheckUpdateRspData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String packname;

    private String version;

    private int vcode;

    /**
     * May hold several download addresses.
     */
    private List<String> url;

    private String md5;

    private boolean force;

    private String feature;

    private String fileName;

    public String getPackname() {
        return packname;
    }

    public String getVersion() {
        return version;
    }

    public int getVcode() {
        return vcode;
    }

    /**
     * Returns the held list itself, so changes made by a caller show up in this object.
     */
    public List<String> getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isForce() {
        return force;
    }

    public String getFeature() {
        return feature;
    }

    public String getFileName() {
        return fileName;
    }
}
