/*
 * Turns a received intent into a start request for NetworkService, copying the flag, invite marker
 * and content extras under the same keys. The static helpers build the same request directly,
 * without any broadcast. What each flag value means is decided by the service.
 */
package com.minonix.aklpudding.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.minonix.aklpudding.service.NetworkService;

/**
 * 网络操作：启动 NetworkService 刷新主控详情（默认）或主控列表（flag 1020）。
 */
public class NetWorkBroadCastReceiver extends BroadcastReceiver {
    public static final String EXTRA_NETWORK_FLAG = "EXTRA_NETWORK_FLAG";
    public static final String EXTRA_NETWORK_IS_INVATE = "EXTRA_NETWORK_IS_INVATE";
    public static final String EXTRA_CONTENT = "EXTRA_CONTENT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing extras fall back to flag 0, false and null, the same values the one-argument
        // helper sends.
        sendNetWorkBroadCast(context, intent.getIntExtra(EXTRA_NETWORK_FLAG, 0),
                intent.getBooleanExtra(EXTRA_NETWORK_IS_INVATE, false),
                intent.getStringExtra(EXTRA_CONTENT));
    }

    /**
     * 刷新当前主控详情
     */
    public static void sendNetWorkBroadCast(Context context) {
        sendNetWorkBroadCast(context, 0, false, null);
    }

    /**
     * @param flag     1020 刷新主控列表，其他值刷新主控详情
     * @param isInvate 是否是被邀请加入主控后的刷新
     * @param content  附带的内容（如推送消息内容）
     */
    public static void sendNetWorkBroadCast(Context context, int flag, boolean isInvate, String content) {
        Intent service = new Intent(context, NetworkService.class);
        service.putExtra(EXTRA_NETWORK_FLAG, flag);
        service.putExtra(EXTRA_NETWORK_IS_INVATE, isInvate);
        service.putExtra(EXTRA_CONTENT, content);
        // Starts the service rather than sending a broadcast, so the service receives these extras
        // directly.
        context.startService(service);
    }
}
