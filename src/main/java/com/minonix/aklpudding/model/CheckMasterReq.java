/*
 * Update-check body for the master: a module name and int version code, a client id and mId, and a
 * list of ProductionData entries, on top of the common fields of UpdateReqBaseData.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.ProductionData;
import com.minonix.aklpudding.update.entity.UpdateReqBaseData;
import java.util.List;

/**
 * 检查布丁（主控）升级的请求体，发往升级服务器的common/association
 */
public class CheckMasterReq extends UpdateReqBaseData {
    private static final long serialVersionUID = 1L;

    private String module;
    private int vcode;
    private String clientId;
    private String mId;
    /**
     * Null unless set; sent as the given list.
     */
    private List<ProductionData> modules;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getVcode() {
        return vcode;
    }

    public void setVcode(int vcode) {
        this.vcode = vcode;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public List<ProductionData> getModules() {
        return modules;
    }

    public void setModules(List<ProductionData> modules) {
        this.modules = modules;
    }
}
