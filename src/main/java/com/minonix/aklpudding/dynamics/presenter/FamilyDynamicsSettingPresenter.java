/*
 * Connects the settings view to the model. Cache reads, cache writes and the server refresh pass
 * straight through to the model. setFamilyDynamicsState wraps one setting request with a progress
 * display and the view's result callbacks. The model is created here, so the view only has to
 * supply itself.
 */
package com.minonix.aklpudding.dynamics.presenter;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsSettingReq;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsTrackEntity;
import com.minonix.aklpudding.dynamics.model.FamilyDynamicsSettingModelImpl;
import com.minonix.aklpudding.dynamics.model.IFamilyDynamicsSettingModel;
import com.minonix.aklpudding.dynamics.ui.IFamilyDynamicsSettingView;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.util.MLog;
import com.umeng.analytics.MobclickAgent;

public class FamilyDynamicsSettingPresenter {
    /**
     * Server error code that the activity checks on failure, so it can offer a master upgrade
     * instead of a toast.
     */
    public static final int MASTER_NOT_SUPPORT_VIDEO = -558;

    private IFamilyDynamicsSettingModel model;
    private IFamilyDynamicsSettingView view;

    public FamilyDynamicsSettingPresenter(IFamilyDynamicsSettingView view) {
        this.view = view;
        model = new FamilyDynamicsSettingModelImpl();
    }

    public FamilyDynamicsTrackEntity getFamilyDynamicsTrackEntityCache() {
        return model.getFamilyDynamicsTrackEntityCache();
    }

    public void setFamilyDynamicsTrackEntityCache(FamilyDynamicsTrackEntity trackEntity) {
        model.setFamilyDynamicsTrackEntityCache(trackEntity);
    }

    public void getFamilyDynamicsTrackEntityFromServer() {
        model.getFamilyDynamicsTrackEntityFromServer();
    }

    /**
     * Shows progress before sending; both callbacks hide it before reporting success or failure,
     * and success hands the same state and type back to the view.
     */
    public void setFamilyDynamicsState(final String state, final String type) {
        try {
            view.showProgressView(state, type);
            FamilyDynamicsSettingReq reqData = new FamilyDynamicsSettingReq();
            reqData.setType(type);
            reqData.setState(state);
            // The view's simple class name is used as the request tag.
            model.settingFamilyDynamics(reqData, view.getClass().getSimpleName(), new CommonResponse.Listener<JuanRspData>() {
                @Override
                public void onResponse(JuanRspData response) {
                    view.hideProgressView();
                    view.onSetFamilyDynamicsSuccess(state, type);
                }
            }, new CommonResponse.ErrorListener() {
                @Override
                public void onErrorResponse(Object error) {
                    view.hideProgressView();
                    MLog.logi(FamilyDynamicsSettingPresenter.class.getSimpleName(), "onErrorResponse: " + error.toString());
                    view.onSetFamilyDynamicsFailed(error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(GlobalApplication.mApp, e);
        }
    }
}
