/*
 * Holds a push-message response whose data lists modules. Each module has a name, a feature string
 * and a from/to version-code range with a target version name. Gson fills the snake_case keys
 * through SerializedName.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;

import java.util.List;

public class PushMessageRsp extends JuanRspData {
    /**
     * Public as well as exposed through accessors, so callers may read it either way.
     */
    public PushMessageRspData data;

    public PushMessageRspData getData() {
        return data;
    }

    public void setData(PushMessageRspData data) {
        this.data = data;
    }
    public static class PushMessageRspData{
        /**
         * Package-private, but Gson still fills it by reflection from the key modules.
         */
        List<PushMessageResMudle> modules;

        public List<PushMessageResMudle> getModules() {
            return modules;
        }

        public void setModules(List<PushMessageResMudle> modules) {
            this.modules = modules;
        }
    }
    public static class PushMessageResMudle {
        private String name;
        /**
         * Together with to_vcode this gives the version-code bounds that the module entry carries.
         */
        @SerializedName("from_vcode")
        private int fromVcode;
        @SerializedName("to_vcode")
        private int toVcode;
        @SerializedName("to_vname")
        private String toVname;
        private String feature;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getFromVcode() {
            return fromVcode;
        }

        public void setFromVcode(int fromVcode) {
            this.fromVcode = fromVcode;
        }

        public int getToVcode() {
            return toVcode;
        }

        public void setToVcode(int toVcode) {
            this.toVcode = toVcode;
        }

        public String getToVname() {
            return toVname;
        }

        public void setToVname(String toVname) {
            this.toVname = toVname;
        }

        public String getFeature() {
            return feature;
        }

        public void setFeature(String feature) {
            this.feature = feature;
        }
    }
}
