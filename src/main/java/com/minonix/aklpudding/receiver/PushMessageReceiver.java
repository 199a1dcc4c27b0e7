/*
 * Handles two push-service broadcasts. A bind result with code 0 and a user id stores the id and
 * channel in Base, and when the user is logged in it also reports the id to the server through
 * ApiHelper, only logging the result. A pass-through message is handed to PushControllerService.
 * Messages that PushStatisticsUtil recognises as carrying statistics also go to
 * PushStatisticsService so their arrival is counted.
 */
package com.minonix.aklpudding.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.Base;
import com.minonix.aklpudding.model.BindPushIdReq;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.service.PushControllerService;
import com.minonix.aklpudding.statistics.push.PushStatisticsService;
import com.minonix.aklpudding.statistics.push.PushStatisticsUtil;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.MLog;

/**
 * 百度推送的接收器：绑定成功后保存绑定信息并把 pushid 报给服务器；透传消息交给 PushControllerService 处理，
 * 带统计信息的消息同时交给 PushStatisticsService 统计到达。
 */
public class PushMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "PushMessageReceiver";

    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        // On the receive action only bind results are handled. Other method values on it are
        // ignored, as are all other actions.
        if (ACTION_RECEIVE.equals(action) && "method_bind".equals(intent.getStringExtra("method"))) {
            // The error code is read from the error_msg extra as an int. A missing extra gives -1,
            // which onBind treats as failure.
            onBind(intent.getIntExtra("error_msg", -1),
                    intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"));
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra("message_string"));
        }
    }

    private void onBind(int errorCode, String userId, String channelId) {
        MLog.logi(TAG, "onBind errorCode:" + errorCode + " userId:" + userId);
        // Non-zero codes and empty user ids return before anything is stored, so a failed bind
        // leaves the earlier bind data in place.
        if (errorCode != 0 || TextUtils.isEmpty(userId)) {
            return;
        }
        Base.BaiduBindData = new Base.PushBindData(userId, channelId);
        // 已登录时把 pushid 报给服务器；未登录时注册/登录请求会带上它
        if (AccountUtil.isLogin()) {
            BindPushIdReq req = new BindPushIdReq();
            req.setPushid(userId);
            // TAG is passed as the request tag. Both listeners only log, so a failed report is not
            // retried here.
            ApiHelper.getInstance().bindPushId(req, TAG, new Response.Listener<JuanRspData>() {
                @Override
                public void onResponse(JuanRspData response) {
                    MLog.logi(TAG, "bindPushId result:" + (response == null ? null : response.getResult()));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MLog.loge(TAG, "bindPushId failed:" + error.getMessage());
                }
            });
        }
    }

    private void onMessage(Context context, String message) {
        MLog.logi(TAG, "onMessage:" + message);
        // A null or empty message starts no service.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Intent service = new Intent(context, PushControllerService.class);
        // Both services use this same extra key and read the raw message text from it.
        service.putExtra("EXTRA_PUSH_MSG_CONTENT", message);
        context.startService(service);

        // 带统计信息（st）的消息才报告到达
        if (PushStatisticsUtil.isStatisticsPushMsg(message)) {
            Intent statistics = new Intent(context, PushStatisticsService.class);
            statistics.setAction(PushStatisticsService.ACTION_STATISTICS_PUSH_SUCCESS_RATE);
            statistics.putExtra("EXTRA_PUSH_MSG_CONTENT", message);
            context.startService(statistics);
        }
    }
}
