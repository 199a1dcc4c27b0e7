package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * One product module asked about in a master update check.
 */
public class ProductionData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String production;

    private String module;

    /**
     * Write-only: these values go into the request and are never read back here.
     */
    public void setProduction(String production) {
        this.production = production;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
