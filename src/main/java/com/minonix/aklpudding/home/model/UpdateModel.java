/*
 * Sends three update-related requests through the ApiHelper singleton and passes each result to
 * the one OnUpdateListener given at construction. checkAppVersion describes the running app: the
 * user id, the network state and a single module with package name, version name and version code.
 * The two master requests send the fixed production identifier "pudding1s.appupdate". Each success
 * goes through a private handle method, and each error goes straight to the matching failed
 * callback. Every callback is skipped when the listener is null. The three calls share no state
 * besides the listener, helper and context, so they can be made in any order.
 */
package com.minonix.aklpudding.home.model;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.model.ForceUpdateMasterVersionReq;
import com.minonix.aklpudding.model.GetMasterMaxVersionReq;
import com.minonix.aklpudding.model.GetMasterMaxVersionRsp;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.update.entity.CheckUpdateModule;
import com.minonix.aklpudding.update.entity.CheckUpdateReqData;
import com.minonix.aklpudding.update.entity.CheckUpdateRsp;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.NetworkUtil;
import com.minonix.aklpudding.util.Util;

import java.util.ArrayList;
import java.util.List;

public class UpdateModel {

    /**
     * Each request method has one success and one failure callback here, and exactly one of the
     * pair fires for each completed request.
     */
    public interface OnUpdateListener {
        void onCheckAppSuccess(CheckUpdateRsp checkUpdateRsp);

        void onCheckAppFailed(VolleyError error);

        void onCheckMasterMaxVersionSuccess(GetMasterMaxVersionRsp rsp);

        void onCheckMasterMaxVersionFailed(VolleyError error);

        void onForceUpdateMasterSuccess(JuanRspData data);

        void onForceUpdateMasterFailed(VolleyError error);
    }

    /**
     * Passed as the tag argument of the master max-version and force-update requests; checkUpdate
     * is called without it.
     */
    public static final String TAG = "UpdateModel";
    private OnUpdateListener listener;
    private ApiHelper apiHelper;

    /**
     * Set once from GlobalApplication.mApp, so it is the application context rather than any
     * caller's context.
     */
    private Context context;

    //最大升级等待时间设为50分钟
    public static final long MASER_UPDATING_MAX_TIME = 50 * 60 * 1000;

    /**
     * The listener may be null; every callback site checks for that before calling it.
     */
    public UpdateModel(OnUpdateListener listener) {
        this.listener = listener;
        apiHelper = ApiHelper.getInstance();
        context = GlobalApplication.mApp;
    }

    public void checkAppVersion() {
        CheckUpdateReqData reqData = new CheckUpdateReqData();
        reqData.setClientId(AccountUtil.getUserId());
        // Reads GlobalApplication.mApp directly, which is the same object stored in the context
        // field.
        reqData.setNet(NetworkUtil.getNetState(GlobalApplication.mApp));
        CheckUpdateModule module = new CheckUpdateModule();
        module.setName(Util.getPackageName(context));
        module.setVname(Util.getVersionName(context));
        module.setVcode(Util.getVersionCode(context));
        // The request always carries exactly one module: this app's own package and version.
        List<CheckUpdateModule> list = new ArrayList<>();
        list.add(module);
        reqData.setModules(list);
        apiHelper.checkUpdate(reqData, new Response.Listener<CheckUpdateRsp>() {
            @Override
            public void onResponse(CheckUpdateRsp response) {
                handleCheckAppResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors bypass the handle methods and go straight to the failure callback.
                if (listener != null) {
                    listener.onCheckAppFailed(error);
                }
            }
        });
    }

    public void getMasterMaxVersion() {
        GetMasterMaxVersionReq req = new GetMasterMaxVersionReq();
        req.setProduction("pudding1s.appupdate");
        // Identifies the current master, not the user id that checkAppVersion sends.
        req.setClientId(AccountUtil.getCurrentMasterId());
        apiHelper.getMasterMaxVersion(req, TAG, new Response.Listener<GetMasterMaxVersionRsp>() {

            @Override
            public void onResponse(GetMasterMaxVersionRsp response) {
                handleMasterMaxVersionResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onCheckMasterMaxVersionFailed(error);
                }
            }
        });
    }

    public void forceUpdateMaxVersion() {
        ForceUpdateMasterVersionReq req = new ForceUpdateMasterVersionReq();
        // Unlike getMasterMaxVersion, no client id is set, so only the production identifier is
        // sent.
        req.setProduction("pudding1s.appupdate");
        apiHelper.forceUpdateMasterVersion(req, TAG, new Response.Listener<JuanRspData>() {

            @Override
            public void onResponse(JuanRspData response) {
                handleForceUpdateResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onForceUpdateMasterFailed(error);
                }
            }
        });
    }

    private void handleForceUpdateResponse(JuanRspData response) {
        if (listener != null) {
            listener.onForceUpdateMasterSuccess(response);
        }
    }

    private void handleMasterMaxVersionResponse(GetMasterMaxVersionRsp response) {
        if (listener != null) {
            listener.onCheckMasterMaxVersionSuccess(response);
        }
    }


    private void handleCheckAppResponse(CheckUpdateRsp checkAppVersionResponse) {
        if (listener != null) {
            listener.onCheckAppSuccess(checkAppVersionResponse);
        }
    }
}
