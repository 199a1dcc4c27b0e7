/*
 * Refreshes cached master data in the background on request. Each start intent either fetches the
 * current master's detail or reloads the whole master list, depending on EXTRA_NETWORK_FLAG. Both
 * requests use the ApiHelper set in onCreate and are answered in callbacks. These callbacks write
 * into AccountUtil's cached data and then send update broadcasts through IntentUtil. The list
 * refresh keeps the master objects already cached, copies the server's fresher fields into them
 * and stores the merged list in the login data. Errors are logged, and list errors are also shown
 * as a toast.
 */
package com.minonix.aklpudding.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.model.GetMainCtrlListRsp;
import com.minonix.aklpudding.model.MasterDetailRsp;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.model.data.LoginData;
import com.minonix.aklpudding.model.data.MainctrlListData;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Toaster;

import java.util.ArrayList;

public class NetworkService extends Service {
    private ApiHelper apiHelper;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void requestMasterDetail() {
        try {
            // The request targets whichever master AccountUtil reports as current at the time of
            // the call.
            String masterId = AccountUtil.getCurrentMasterId();
            JuanReqData reqData = new JuanReqData();
            reqData.setMainctl(masterId);
            apiHelper.getMasterDetail(reqData, "NetworkService", new Response.Listener<MasterDetailRsp>() {
                @Override
                public void onResponse(MasterDetailRsp response) {
                    handleResponse(response);
                }

                private void handleResponse(MasterDetailRsp response) {
                    if (response != null && response.getData() != null) {
                        // Only a response that carries data is applied; one without data is
                        // ignored on this background callback.
                        MLog.logi("NetworkService", "getMasterDetail name: " + response.getData().getName());
                        // The detail is stored before the update broadcast goes out, and the
                        // loaded flag is set last.
                        AccountUtil.setMasterDetail(response.getData());
                        IntentUtil.sendReceiverUpdateMasterDetail();
                        SharedPreferencesUtil.setMasterDetailLolded(true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed detail request is only logged and leaves the cached detail and the
                    // loaded flag unchanged.
                    MLog.logd("NetworkService", "onError");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * isInvate and masterName are captured for the success callback, which sends an extra invited
     * broadcast with that name after the list update.
     */
    private void requestMainCtrlList(final boolean isInvate, final String masterName) {
        try {
            JuanReqData reqData = new JuanReqData();
            apiHelper.getMainCtrlList(reqData, "NetworkService", new Response.Listener<GetMainCtrlListRsp>() {
                @Override
                public void onResponse(GetMainCtrlListRsp response) {
                    handleResponse(response);
                }

                private void handleResponse(GetMainCtrlListRsp response) {
                    if (response != null) {
                        MainctrlListData data = response.getData();
                        if (data != null) {
                            ArrayList<MasterDetail> newMasters = data.getMasters();
                            // A null or empty list leaves the cached login data untouched and
                            // sends no broadcast.
                            if (newMasters == null || newMasters.isEmpty()) {
                                return;
                            }
                            // 判断当前使用的设备，如果有修改需要同步user
                            MasterDetail masterDetail = AccountUtil.getCurrentMaster();
                            // Without a current master the merge is skipped and the server list is
                            // stored as it is.
                            if (masterDetail != null) {
                                // Each entry that has a cached counterpart is replaced in place by
                                // the cached object, after the name, defense, battery, power and
                                // power-supply values are copied into it. Removing and then adding
                                // at the same index keeps the list's size and order. Example: a
                                // server list [A, B, C] with only B cached becomes [A, cached B,
                                // C]. Cached B carries the server's five values and keeps its
                                // other fields.
                                for (int i = newMasters.size() - 1;i >= 0; i--) {
                                    MasterDetail newMaster = newMasters.get(i);
                                    if (newMaster != null) {
                                        MasterDetail oldMaster = AccountUtil.getMasterById(newMaster.getId());
                                        if (oldMaster != null) {
                                            // 更新以前缓存的信息
                                            oldMaster.setName(newMaster.getName());
                                            oldMaster.setDefense(newMaster.isDefense());
                                            oldMaster.setBattery(newMaster.getBattery());
                                            oldMaster.setPower(newMaster.isPower());
                                            oldMaster.setPowerSupply(newMaster.isPowerSupply());
                                            // 替换
                                            newMasters.remove(i);
                                            newMasters.add(i, oldMaster);
                                        }
                                        // The ID match is checked on the server's object
                                        // newMaster, and setUsed is called on that object, not on
                                        // oldMaster.
                                        if (TextUtils.equals(masterDetail.getId(), newMaster.getId())) {
                                            // 如果是当前使用，标志
                                            newMaster.setUsed(true);
                                        }
                                    }
                                }
                            }
                            // 更新自己的
                            LoginData mLoginData = AccountUtil.getLoginData();
                            // Without login data the merged list is not stored, but the update
                            // broadcast still goes out.
                            if (mLoginData != null) {
                                mLoginData.setMasters(newMasters);
                                AccountUtil.setLoginData(mLoginData);
                            }
                            IntentUtil.sendReceiverMasterUpdate();
                            if (isInvate) {
                                IntentUtil.sendReceiverMasterInvated(masterName);
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MLog.logd("NetworkService", "onError");
                    // Shows the error text from VolleyErrorHelper, with an empty string as the
                    // default.
                    Toaster.show(VolleyErrorHelper.getMessage(GlobalApplication.mApp, error, ""));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        apiHelper = ApiHelper.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart, starts no request.
        if (intent != null) {
            int flag = intent.getIntExtra("EXTRA_NETWORK_FLAG", 0);
            boolean isInvitate = intent.getBooleanExtra("EXTRA_NETWORK_IS_INVATE", false);
            // Flag 1020 selects the list refresh. Any other value, including the default 0 when
            // the extra is missing, selects the detail request.
            if (flag == 1020) {
                // 更新主机列表
                requestMainCtrlList(isInvitate, intent.getStringExtra("EXTRA_CONTENT"));
            } else {
                // 获取主机详情
                requestMasterDetail();
            }

        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
