/*
 * Response model for a master update check: data holds a force branch and an unforce branch, and
 * each wraps a Pudding that lists update entries. Gson fills the nested classes from the JSON and
 * leaves a field null when its key is absent.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;
import java.util.List;

public class CheckMasterRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;
    private MasterUpdateData data;

    public MasterUpdateData getData() {
        return data;
    }

    public void setData(MasterUpdateData data) {
        this.data = data;
    }

    /**
     * Both branches share one shape, so callers read getForce and getUnForce separately and must
     * handle either one being null.
     */
    public static class MasterUpdateData implements Serializable {
        private static final long serialVersionUID = 1L;

        private Force force;
        /**
         * The JSON key is lowercase unforce while the field is camel case, so the name is given
         * explicitly.
         */
        @SerializedName("unforce")
        private UnForce unForce;

        public Force getForce() {
            return force;
        }

        public void setForce(Force force) {
            this.force = force;
        }

        public UnForce getUnForce() {
            return unForce;
        }

        public void setUnForce(UnForce unForce) {
            this.unForce = unForce;
        }
    }

    public static class Force implements Serializable {
        private static final long serialVersionUID = 1L;
        private Pudding pudding;

        public Pudding getPudding() {
            return pudding;
        }

        public void setPudding(Pudding pudding) {
            this.pudding = pudding;
        }
    }

    public static class UnForce implements Serializable {
        private static final long serialVersionUID = 1L;

        private Pudding pudding;

        public Pudding getPudding() {
            return pudding;
        }

        public void setPudding(Pudding pudding) {
            this.pudding = pudding;
        }
    }

    public static class Pudding implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * This JSON key contains a dot and so is not a valid Java identifier; it can only be
         * mapped through this annotation.
         */
        @SerializedName("pudding1s.android")
        private List<String> updateProduction;

        public List<String> getUpdateProduction() {
            return updateProduction;
        }

        public void setUpdateProduction(List<String> updateProduction) {
            this.updateProduction = updateProduction;
        }

    }
}
