/*
 * A static pass-through to PollingQueryService for registering and unregistering polling tasks. It
 * holds no state and does not extend BroadcastReceiver.
 */
package com.minonix.aklpudding.receiver;

import android.content.Context;

import com.minonix.aklpudding.service.PollingQueryService;
import com.minonix.aklpudding.task.IPollingQueryTask;

/**
 * 轮询查询任务的注册入口，任务由 PollingQueryService 按各自的间隔循环执行。
 */
public class PollingQueryBroadCastReceiver {

    /**
     * 注册一个轮询查询任务
     */
    public static void registerPollingQueryTask(Context context, IPollingQueryTask task) {
        PollingQueryService.registerPollingQueryTask(context, task);
    }

    /**
     * 停止一个轮询查询任务，task 必须是 registerPollingQueryTask 时传入的同类任务
     */
    public static void unRegisterPollingQueryTask(Context context, IPollingQueryTask task) {
        // Delegates unchanged; how the service matches the task to stop is decided there.
        PollingQueryService.unRegisterPollingQueryTask(context, task);
    }
}
