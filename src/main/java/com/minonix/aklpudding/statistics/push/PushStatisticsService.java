/*
 * Background worker that sends a push-delivery statistics report. When an intent with the
 * success-rate action arrives, it passes the push message text from its extra to
 * PushStatisticsUtil.statisticsPushSuccess on the IntentService worker thread. Requests that
 * arrive while no network is available are dropped.
 */
package com.minonix.aklpudding.statistics.push;

import android.app.IntentService;
import android.content.Intent;

import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.NetworkUtil;

/**
 * 统计
 */
public class PushStatisticsService extends IntentService {
    public static final String ACTION_STATISTICS_PUSH_SUCCESS_RATE = "statistics_push_success_rate";

    public PushStatisticsService() {
        super("PushControllerService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Checked first, so an intent that arrives offline is discarded rather than retried.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            MLog.logd("PushControllerService", "[PushControllerService] has no net!");
            return;
        }
        if (null != intent) {
            final String action = intent.getAction();
            if (ACTION_STATISTICS_PUSH_SUCCESS_RATE.equals(action)) {
                String pushMsg = intent.getStringExtra("EXTRA_PUSH_MSG_CONTENT");
                PushStatisticsUtil.statisticsPushSuccess(pushMsg);
            }
        }
    }
}
