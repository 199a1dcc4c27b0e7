/*
 * Posts the app's status-bar notifications on a single channel. The static block registers that
 * channel on API 26 and later when the class loads, so GlobalApplication.mApp must already be set
 * by then. newBuilder gives every notification the same base look, and notifyWithIntent adds a tap
 * action that opens an activity with the message's extras. Each kind uses its own fixed id, so a
 * new notification of one kind replaces the earlier one instead of stacking.
 */
package com.minonix.aklpudding.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.MsgCenterActivity;
import com.minonix.aklpudding.activity.RequestVideoActivity;
import com.minonix.aklpudding.activity.SplashActivity;
import com.minonix.aklpudding.dynamics.ui.FamilyDynamicsActivity;
import com.minonix.aklpudding.model.data.Msg;

/**
 * 通知栏工具。通知 id：101 纯文本通知，102 普通推送，103 消息中心，104 视频请求，
 * 105 升级下载进度，106 家庭动态。
 */
public class NotifyUtil {
    public static final int NOTIFY_ID_ONLY = 101;
    public static final int NOTIFY_ID_BASE = 102;
    public static final int NOTIFY_ID_MSG_CENTER = 103;
    public static final int NOTIFY_ID_VIDEO = 104;
    public static final int NOTIFY_ID_DOWNLOAD = 105;
    public static final int NOTIFY_ID_FAMILY_DYNAMICS = 106;

    private static final String CHANNEL_ID = "pudding_notify";

    /**
     * Read once from the application context when the class initializes; every method here posts
     * or cancels through it.
     */
    public static NotificationManager mNotificationManager = (NotificationManager) GlobalApplication.mApp
            .getSystemService(Context.NOTIFICATION_SERVICE);

    static {
        // Notification channels exist only from API 26; on older versions the channel id passed to
        // the builder is ignored.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    GlobalApplication.mApp.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    private static NotificationCompat.Builder newBuilder(String title, String content) {
        Context context = GlobalApplication.mApp;
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setWhen(System.currentTimeMillis());
    }

    private static void notifyWithIntent(int id, String content, Intent intent) {
        Context context = GlobalApplication.mApp;
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id doubles as the request code, so each kind gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT swaps in the newest extras, such as a different
        // EXTRA_MASTER_ID, when a notification of the same kind is posted again.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = newBuilder(context.getString(R.string.app_name), content)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        mNotificationManager.notify(id, builder.build());
    }

    /**
     * 只显示文字，点击只关闭通知
     */
    public static void showOnlyNotifier(String content) {
        NotificationCompat.Builder builder = newBuilder(
                GlobalApplication.mApp.getString(R.string.app_name), content)
                .setAutoCancel(true);
        mNotificationManager.notify(NOTIFY_ID_ONLY, builder.build());
    }

    /**
     * 普通推送，点击打开应用
     */
    public static void showBaseNotifier(Msg msg) {
        Intent intent = new Intent(GlobalApplication.mApp, SplashActivity.class);
        notifyWithIntent(NOTIFY_ID_BASE, msg.getContent(), intent);
    }

    /**
     * 点击进入对应主控的消息中心
     */
    public static void showBaseNotifierToMsgCenter(Msg msg) {
        Intent intent = new Intent(GlobalApplication.mApp, MsgCenterActivity.class);
        intent.putExtra("EXTRA_NOTIFY_TO_MSGCENTER", true);
        intent.putExtra("EXTRA_MASTER_ID", msg.getMasterId());
        notifyWithIntent(NOTIFY_ID_MSG_CENTER, msg.getContent(), intent);
    }

    /**
     * 点击进入视频请求页
     */
    public static void showBaseNotifierToVideo(Msg msg) {
        Intent intent = new Intent(GlobalApplication.mApp, RequestVideoActivity.class);
        intent.putExtra("EXTRA_TITLE", msg.getContent());
        intent.putExtra("EXTRA_MASTER_ID", msg.getMasterId());
        notifyWithIntent(NOTIFY_ID_VIDEO, msg.getContent(), intent);
    }

    /**
     * 点击进入对应主控的家庭动态
     */
    public static void showBaseNotifierToFalimyDynamics(Msg msg) {
        Intent intent = new Intent(GlobalApplication.mApp, FamilyDynamicsActivity.class);
        intent.putExtra("EXTRA_NOTIFY_TO_FAMILY_DYNAMICS", true);
        intent.putExtra("EXTRA_MASTER_ID", msg.getMasterId());
        notifyWithIntent(NOTIFY_ID_FAMILY_DYNAMICS, msg.getContent(), intent);
    }

    /**
     * 显示下载进度通知（id 105），返回的 Builder 供调用者更新进度后再次 notify。
     *
     * @param ongoing 下载中是否常驻（不能被划掉）
     */
    public static NotificationCompat.Builder showProgressNotifier(String title, String content, boolean ongoing) {
        // Max is 100 and the bar is not indeterminate, so the caller sets progress as a
        // percentage. Reposting the returned builder under NOTIFY_ID_DOWNLOAD updates this same
        // entry.
        NotificationCompat.Builder builder = newBuilder(title, content)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOngoing(ongoing)
                .setAutoCancel(true)
                .setProgress(100, 0, false);
        mNotificationManager.notify(NOTIFY_ID_DOWNLOAD, builder.build());
        return builder;
    }

    public static void clearAllNotify() {
        // Also removes the ongoing download notification and every other notification this app has
        // posted.
        mNotificationManager.cancelAll();
    }
}
