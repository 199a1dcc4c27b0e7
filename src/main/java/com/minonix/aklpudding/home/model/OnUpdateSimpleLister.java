/*
 * Implements UpdateModel.OnUpdateListener with a body that does nothing in every method. A caller
 * can subclass it and override only the update callbacks it cares about, such as a successful app
 * check, without writing empty bodies for all the rest.
 */
package com.minonix.aklpudding.home.model;

import com.android.volley.VolleyError;
import com.minonix.aklpudding.model.GetMasterMaxVersionRsp;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.update.entity.CheckUpdateRsp;

public class OnUpdateSimpleLister implements UpdateModel.OnUpdateListener {

    @Override
    public void onCheckAppSuccess(CheckUpdateRsp rsp) {

    }

    @Override
    public void onCheckAppFailed(VolleyError error) {

    }

    @Override
    public void onCheckMasterMaxVersionSuccess(GetMasterMaxVersionRsp rsp) {

    }

    @Override
    public void onCheckMasterMaxVersionFailed(VolleyError error) {

    }

    @Override
    public void onForceUpdateMasterSuccess(JuanRspData rsp) {

    }

    @Override
    public void onForceUpdateMasterFailed(VolleyError error) {

    }
}
