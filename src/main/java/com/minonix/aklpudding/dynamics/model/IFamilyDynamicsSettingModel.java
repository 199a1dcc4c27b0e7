/*
 * Model contract for the family dynamics settings: read and write the cached track entity, start a
 * server refresh, and send a state change whose outcome arrives through the two CommonResponse
 * callbacks.
 */
package com.minonix.aklpudding.dynamics.model;

import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsSettingReq;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsTrackEntity;
import com.minonix.aklpudding.dynamics.presenter.CommonResponse;
import com.minonix.aklpudding.model.data.JuanRspData;

public interface IFamilyDynamicsSettingModel {

    public FamilyDynamicsTrackEntity getFamilyDynamicsTrackEntityCache();

    public void setFamilyDynamicsTrackEntityCache(FamilyDynamicsTrackEntity trackEntity);

    /**
     * Returns nothing; refreshed data is not delivered to the caller.
     */
    public void getFamilyDynamicsTrackEntityFromServer();

    /**
     * 设置亲情动态的状态
     * @param reqData
     * @param tag
     * @param listener
     * @param errorListener
     */
    public void settingFamilyDynamics(FamilyDynamicsSettingReq reqData, String tag, CommonResponse.Listener<JuanRspData> listener, CommonResponse.ErrorListener errorListener);
}
