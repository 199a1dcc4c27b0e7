/*
 * Response model for a version query: data maps two named entries to Version objects, and each
 * holds a version string and a hasNew flag.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;

public class GetVersionRsp extends JuanRspData {
	private static final long serialVersionUID = 1L;
	@SerializedName("data")
	private ProdutionModule data;

    public ProdutionModule getData() {
        return data;
    }

    public void setData(ProdutionModule data) {
        this.data = data;
    }

    public static class ProdutionModule implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Filled from the JSON key given here, which contains dots and so cannot be a Java field
         * name.
         */
        @SerializedName("com.minonix.coreserver")
        private Version master;
        @SerializedName("")
        private Version app;

        public Version getMaster() {
            return master;
        }

        public void setMaster(Version master) {
            this.master = master;
        }

        public Version getApp() {
            return app;
        }

        public void setApp(Version app) {
            this.app = app;
        }
    }

    /**
     * Shared by master and app, so both entries are read the same way.
     */
    public static class Version implements Serializable {
        private static final long serialVersionUID = 1L;

        private String version;
        /**
         * Because this is a primitive, it reads false when the key is absent from the JSON.
         */
        private boolean hasNew;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public boolean isHasNew() {
            return hasNew;
        }

        public void setHasNew(boolean hasNew) {
            this.hasNew = hasNew;
        }
    }
}
