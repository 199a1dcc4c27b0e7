/*
 * Wraps four ApiHelper calls for the children's wake-up features and relays each result to a
 * listener: morning call, setting and deleting alarms, and music history. Each constructor stores
 * one listener type, so an instance reports only the calls that match the listener it was built
 * with. Calls for the other features are still sent, but their results are dropped by the null
 * checks. Every request is tagged with TAG, and each success or Volley error goes to the matching
 * listener method.
 */
package com.minonix.aklpudding.home.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.model.ChildrenDeleteAlarmReq;
import com.minonix.aklpudding.model.ChildrenMusicHistoryReq;
import com.minonix.aklpudding.model.ChildrenMusicHistoryRsp;
import com.minonix.aklpudding.model.ChildrenSettingAlarmReq;
import com.minonix.aklpudding.model.ChildrenSettingAlarmRsp;
import com.minonix.aklpudding.model.MorningCallReq;
import com.minonix.aklpudding.model.MorningCallRsp;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;

public class ChildrenWakeUpModel {

    /**
     * Passed as the tag on every request this class sends.
     */
    public static final String TAG = "ChildrenWakeUpModel";
    private ApiHelper apiHelper;
    /**
     * Only one of the three listener fields is set, by whichever constructor was used; the other
     * two stay null.
     */
    private OnMorningCallWakeUpListener morningCallListener;
    private OnChildrenAlarmListener alarmListener;
    private OnChildrenMusicHistoryListener musicHistoryListener;

    public ChildrenWakeUpModel(OnMorningCallWakeUpListener listener) {
        this.morningCallListener = listener;
        initApiHelper();
    }

    public ChildrenWakeUpModel(OnChildrenAlarmListener listener) {
        this.alarmListener = listener;
        initApiHelper();
    }

    public ChildrenWakeUpModel(OnChildrenMusicHistoryListener listener) {
        this.musicHistoryListener = listener;
        initApiHelper();
    }

    /**
     * Every constructor calls this, so apiHelper is set before any request method runs.
     */
    private void initApiHelper() {
        apiHelper = ApiHelper.getInstance();
    }

    /**
     * Sends the morning-call request; the listener receives the raw response on success or the
     * VolleyError on failure.
     */
    public void getMorningCall(MorningCallReq morningCallReq) {
        apiHelper.getMorningCall(morningCallReq, TAG, new Response.Listener<MorningCallRsp>() {
            @Override
            public void onResponse(MorningCallRsp response) {
                handleResponse(response);
            }

            public void handleResponse(MorningCallRsp response) {
                if (morningCallListener != null) {
                    morningCallListener.onMorningCallSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (morningCallListener != null) {
                    morningCallListener.onMorningCallFailed(error);
                }
            }
        });
    }

    /**
     * Reports to alarmListener, the same listener deleteChildrenAlarm uses, so one listener
     * handles both setting and deletion results.
     */
    public void settingChildrenAlarm(ChildrenSettingAlarmReq req) {
        apiHelper.setChildrenAlarm(req, TAG, new Response.Listener<ChildrenSettingAlarmRsp>() {
            @Override
            public void onResponse(ChildrenSettingAlarmRsp response) {
                handleResponse(response);
            }

            public void handleResponse(ChildrenSettingAlarmRsp response) {
                if (alarmListener != null) {
                    alarmListener.onSettingSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (alarmListener != null) {
                    alarmListener.onSettingFailed(error);
                }
            }
        });
    }

    /**
     * The response body is not passed on; success reaches the listener only as onDeleteSuccess,
     * with no arguments.
     */
    public void deleteChildrenAlarm(ChildrenDeleteAlarmReq req) {
        apiHelper.deleteChildrenAlarm(req, TAG, new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                handleResponse(response);
            }

            public void handleResponse(JuanRspData response) {
                if (alarmListener != null) {
                    alarmListener.onDeleteSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (alarmListener != null) {
                    alarmListener.onDeleteFailed(error);
                }
            }
        });
    }

    /**
     * Results go to musicHistoryListener, so they reach a caller only on an instance built with
     * the history listener constructor.
     */
    public void getChildrenHistory(ChildrenMusicHistoryReq req) {
        apiHelper.getChildrenMusicHistory(req, TAG, new Response.Listener<ChildrenMusicHistoryRsp>() {
            @Override
            public void onResponse(ChildrenMusicHistoryRsp response) {
                handleResponse(response);
            }

            public void handleResponse(ChildrenMusicHistoryRsp response) {
                if (musicHistoryListener != null) {
                    musicHistoryListener.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (musicHistoryListener != null) {
                    musicHistoryListener.onFailed(error);
                }
            }
        });
    }

    /**
     * Receives the result of getMorningCall, either the response or the error.
     */
    public interface OnMorningCallWakeUpListener {
        void onMorningCallSuccess(MorningCallRsp response);

        void onMorningCallFailed(VolleyError error);
    }

    //闹钟设置监听器
    public interface OnChildrenAlarmListener {
        void onSettingSuccess(ChildrenSettingAlarmRsp response);

        void onSettingFailed(VolleyError error);

        void onDeleteSuccess();

        void onDeleteFailed(VolleyError error);
    }

    //历史记录监听器
    public interface OnChildrenMusicHistoryListener {
        void onSuccess(ChildrenMusicHistoryRsp rsp);

        void onFailed(VolleyError error);
    }
}
