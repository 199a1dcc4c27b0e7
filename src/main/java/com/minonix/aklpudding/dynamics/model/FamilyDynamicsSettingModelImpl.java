/*
 * Backs the settings presenter with three sources. The track entity is stored on the current
 * master record from AccountUtil. A server refresh is handed off to a network service. The setting
 * request goes through ApiHelper, with its Volley callbacks adapted to CommonResponse ones.
 */
package com.minonix.aklpudding.dynamics.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsSettingReq;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsTrackEntity;
import com.minonix.aklpudding.dynamics.presenter.CommonResponse;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;

public class FamilyDynamicsSettingModelImpl implements IFamilyDynamicsSettingModel {

    public FamilyDynamicsSettingModelImpl() {
    }

    @Override
    public FamilyDynamicsTrackEntity getFamilyDynamicsTrackEntityCache() {
        // Returns null when no master is current or when the master carries no face track entity.
        FamilyDynamicsTrackEntity entity = null;
        MasterDetail masterDetail = AccountUtil.getCurrentMaster();
        if (null != masterDetail) {
            entity = masterDetail.getFaceTrack();
        }
        return entity;
    }

    @Override
    public void setFamilyDynamicsTrackEntityCache(FamilyDynamicsTrackEntity trackEntity) {
        MasterDetail masterDetail = AccountUtil.getCurrentMaster();
        if (null != masterDetail) {
            // After changing the entity, the master is written back through setMasterDetail; with
            // no current master the call does nothing.
            masterDetail.setFaceTrack(trackEntity);
            AccountUtil.setMasterDetail(masterDetail);
        }
    }

    @Override
    public void getFamilyDynamicsTrackEntityFromServer() {
        // Starts the network service with the application context and returns at once; no data
        // comes back through this method.
        IntentUtil.startNetworkService(GlobalApplication.mApp);
    }

    @Override
    public void settingFamilyDynamics(FamilyDynamicsSettingReq reqData, String tag,
        final CommonResponse.Listener<JuanRspData> listener, final CommonResponse.ErrorListener errorListener) {
        // Each Volley callback forwards straight to the matching CommonResponse callback, and a
        // VolleyError is passed on as a plain Object; both listeners are called without a null
        // check, so both must be non-null.
        ApiHelper.getInstance().settingFamilyDynamics(reqData, tag, new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        });
    }
}
