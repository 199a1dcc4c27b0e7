/*
 * Reply giving the highest available master version and the modules still to update. data wraps
 * both, and each module carries only its feature text.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;
import java.util.List;

/**
 * 布丁最高版本（common/max_version）的回复：当前可用的最高版本和待升级的模块
 */
public class GetMasterMaxVersionRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    private MasterMaxData data;

    public MasterMaxData getData() {
        return data;
    }

    public void setData(MasterMaxData data) {
        this.data = data;
    }

    public static class MasterMaxData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * A string, so comparing versions needs parsing: plain string order puts "1.10" before
         * "1.9".
         */
        private String version;
        /**
         * 需要升级的模块，为空表示无需升级
         */
        private List<UpdateModules> modules;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<UpdateModules> getModules() {
            return modules;
        }

        public void setModules(List<UpdateModules> modules) {
            this.modules = modules;
        }
    }

    public static class UpdateModules implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 该模块升级的特性说明
         */
        private String feature;

        public String getFeature() {
            return feature;
        }

        public void setFeature(String feature) {
            this.feature = feature;
        }
    }
}
