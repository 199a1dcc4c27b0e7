/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which is not served: a push
 * service, so a plain stand-in that lets the code run. There is no push server: startWork binds
 * at once to a channel kept on the device and tells the app's receiver (the SDK's RECEIVE
 * broadcast, "method_bind"); messages reach the app as the SDK's MESSAGE broadcast (extra
 * "message_string") when something sends one.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    private static final String PREFS = "push_stand_in";

    /**
     * 启动推送并绑定；绑定结果以广播交给应用自己的接收器。
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        // Ignores loginType and apiKey, which the Baidu SDK sends to its server to bind.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("user_id", userId).apply();
        }
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "method_bind");
        intent.putExtra("error_msg", 0);
        intent.putExtra("user_id", userId);
        intent.putExtra("channel_id", userId);
        context.sendBroadcast(intent);
    }

    /**
     * 恢复推送（网络恢复时调用）；没有推送服务器，无事可做。
     */
    public static void resumeWork(Context context) {
    }
}
