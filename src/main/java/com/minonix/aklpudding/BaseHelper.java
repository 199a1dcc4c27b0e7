/*
 * Tracks running activities in one static list and registers per-activity broadcast receivers that
 * react to app-internal actions by finishing activities, showing prompt dialogs, or handling
 * network changes. An activity adds itself to the shared list, and the receivers then act only
 * when their own activity is the last entry, so for most actions just the topmost tracked activity
 * shows a prompt. The dialog fields hold the dialog of each kind while it is showing, so a
 * repeated broadcast does not build a second copy. Each register call first unregisters the
 * earlier receiver of its kind. onResume and onPause store timestamps in shared preferences to add
 * up foreground time and report a session once the app was away for more than 30 seconds.
 */
package com.minonix.aklpudding;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.minonix.aklpudding.activity.LoginActivity;
import com.minonix.aklpudding.activity.RegisterInputVCodeActivity;
import com.minonix.aklpudding.activity.MinonixVideoActivity;
import com.minonix.aklpudding.dialog.CustomDialog;
import com.minonix.aklpudding.dialog.UpdateMasterDialog;
import com.minonix.aklpudding.home.ui.HomePageActivity;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.DialogUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.NetworkUtil;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Toaster;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class BaseHelper{
    /**
     * Set only by registerBaseReceiver and read only by isNoNetWork, so it stays null until a base
     * receiver has been registered.
     */
    private Activity currentActivity;
    
    /**
     * Static, so every BaseHelper instance shares it. It stays null until the first
     * addRunningActivity, keeps insertion order, and the receivers treat its last element as the
     * foreground activity.
     */
    private static LinkedList<Activity> runningActivities;

    /**
     * The dialog fields follow one pattern: non-null while that dialog is built or showing, and
     * cleared in its dismiss or confirm handler so the next broadcast creates a fresh one.
     */
    public CustomDialog mTokenTimeoutDialog;// token过期
    public CustomDialog mTokenHasOtherLoginDialog;// token被其他登录过
    public CustomDialog mMasterIsOlderVersionDialog;// 点数版本过低

    /**
     * Set by the force-update success and failure broadcasts and cleared when their dialogs are
     * dismissed.
     */
    public UpdateMasterDialog mMasterUpdateFailedDialog;//  点数强制升级失败
    public UpdateMasterDialog mMasterUpdateSuccessDialog;//  点数强制升级成功
    
    public CustomDialog mRequestRejectDialog;// 请求被拒绝
    public CustomDialog mRequestVideoDialog;// 请求视频
    public CustomDialog mRequestBindDialog;// 请求绑定

    /**
     * 返回正在运行的activity列表
     * 
     */
    public LinkedList<Activity> getRunningActivities() {
        // Returns the shared static list itself, so a caller's changes affect what every receiver
        // sees. It is null before the first add.
        return runningActivities;
    }

    /**
     * 判断指定的activity是否存在
     * 
     * @param activity
     * @return boolean 存在或不存在
     */
    public boolean checkRunningActivity(Activity activity) {
        // Needs addRunningActivity to have run at least once, because until then the list is null
        // and this call throws NullPointerException.
        return runningActivities.contains(activity);
    }

    /**
     * 将传入的activity加入runningActivities末尾
     * 
     * @param activity
     */
    public void addRunningActivity(Activity activity) {
        // The list is created lazily on the first add.
        if (runningActivities == null) {
            runningActivities = new LinkedList<Activity>();
        }
        // Removing first moves an already tracked activity to the end instead of listing it twice,
        // which keeps the last element the most recently added one; for example [A, B] plus A
        // becomes [B, A].
        removeRunningActivity(activity);
        runningActivities.add(activity);
    }

    /**
     * 将对应的activity从runningActivities中移除
     * 
     * @param activity
     */
    public void removeRunningActivity(Activity activity) {
        // Does nothing when the list was never created or the activity is not in it.
        if (runningActivities != null && runningActivities.contains(activity)) {
            runningActivities.remove(activity);
        }
    }

    /**
     * Receiver for navigation, network and device-status actions; it is non-null only while
     * registered.
     */
    private BaseReceiver baseReceiver;

    /**
     * 注册广播接收者
     * 
     * @param activity
     */
    public void registerBaseReceiver(Activity activity) {
        // Recorded here so that isNoNetWork has an activity to query.
        currentActivity = activity;
        // Unregistering first keeps a second call from leaving the earlier receiver registered
        // with no field pointing at it. The unregister goes through the activity passed now, so
        // the earlier receiver must have been registered through that same activity.
        unRegisterBaseReceiver(activity);
        baseReceiver = new BaseReceiver(activity);
        // The actions are bare strings, so senders must broadcast exactly these values to reach
        // onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction(".action.showHome");// 返回到home
        filter.addAction(".action.FinishActivity");// finish所有的activity
        filter.addAction(".action.FinishHome");
        filter.addAction(".action.receiver.netChanged");// 网络发生变化对应的广播
        filter.addAction(".action.showLogin");// 重新登录
        filter.addAction(".action.receiver.master.is.older.version");
        filter.addAction(".action.receiver.master.is.dormant.posted");
        filter.addAction(".action.receiver.master.force_update_success");
        filter.addAction(".action.receiver.master.force_update_failed");
        registerAppReceiver(activity, baseReceiver, filter);
    }

    /**
     * On API 33 and above the receiver gets RECEIVER_NOT_EXPORTED, so only broadcasts from this
     * app reach it. Older versions use the two-argument overload, which has no export flag.
     */
    private static void registerAppReceiver(Activity activity, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    /**
     * 注销广播接收者
     * 
     * @param activity
     */
    public void unRegisterBaseReceiver(Activity activity) {
        // The null check makes repeated calls no-ops, and clearing the field lets the next
        // register call see there is nothing to remove.
        if (baseReceiver != null) {
            activity.unregisterReceiver(baseReceiver);
            baseReceiver = null;
        }
    }

    /**
     * 注册Dialog广播接收者
     * 
     * @param activity
     */
    public void registerDialogReceiver(Activity activity) {
        // Same unregister-then-register order as registerBaseReceiver, but this method does not
        // update currentActivity.
        unregisterDialogReceiver(activity);
        // Uses the same BaseReceiver class as the base receiver; only the filter below decides
        // which branches of onReceive this instance can reach.
        dialogReceiver = new BaseReceiver(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction(".action.token.timeout");// token过期
        filter.addAction(".action.token.has_other_login");// token被其他登录过
        filter.addAction(".action.receiver.macNotBind");// mac未绑定
        filter.addAction(".action.receiver.removeMember");// 移除成员
        filter.addAction(".action.receiver.inviteMember");// 成员状态变化
        filter.addAction(".action.receiver.requestReject");// 请求被拒绝
        filter.addAction(".action.receiver.masterSendVideo");// 点数呼叫
        registerAppReceiver(activity, dialogReceiver, filter);
    }

    /**
     * 注销dialog广播接收者
     * 
     * @param activity
     */
    public void unregisterDialogReceiver(Activity activity) {
        if (dialogReceiver != null) {
            activity.unregisterReceiver(dialogReceiver);
            dialogReceiver = null;
        }
    }

    /**
     * The second BaseReceiver, for token, membership, rejection and video-call actions; it is
     * non-null only while registered.
     */
    private BaseReceiver dialogReceiver;

    /**
     * 注册被邀请广播接收者
     * InvitedReceiver
     * 
     * @param activity
     */
    public void registInvatedReceiver(Activity activity) {
        // Drops any earlier invited receiver through this activity before creating a new one.
        unRegistInvatedReceiver(activity);
        invitedReceiver = new InvitedReceiver(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction(".action.MasterInvated");// 被添加成功
        registerAppReceiver(activity, invitedReceiver, filter);
    }

    /**
     * 注销被邀请广播接收者
     * InvitedReceiver
     * 
     * @param activity
     */
    public void unRegistInvatedReceiver(Activity activity) {
        if (invitedReceiver != null) {
            activity.unregisterReceiver(invitedReceiver);
            invitedReceiver = null;
        }
    }

    /**
     * Non-null only between registInvatedReceiver and unRegistInvatedReceiver.
     */
    private InvitedReceiver invitedReceiver;

    /**
     * An inner class, so it reads and writes the enclosing helper's dialog fields and the shared
     * list. The activity it holds is the one its dialogs attach to and the one tested for the top
     * position.
     */
    class BaseReceiver extends BroadcastReceiver {
        private Activity activity;

        public BaseReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Every branch runs inside this outer try, so an exception in any handler is
                // printed and swallowed instead of escaping onReceive.
                MLog.logi("BaseHelper", "BaseReceiver onReceive action:" + intent.getAction());
                // Finishes every tracked activity except HomePageActivity instances, which leaves
                // the home screen in place.
                if (".action.showHome".equals(intent.getAction())) {
                    if (runningActivities != null && !runningActivities.isEmpty()) {
                        for (Activity activity : runningActivities) {
                            if(activity instanceof HomePageActivity){
                                continue;
                            }
                            // A try around each finish keeps one failure from stopping the loop
                            // over the remaining activities.
                            try {
                                activity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (".action.showLogin".equals(intent.getAction())) {
                    // Same loop as showHome, but the LoginActivity instances are the ones kept.
                    if (runningActivities != null && !runningActivities.isEmpty()) {
                        for (Activity activity : runningActivities) {
                            if(activity instanceof LoginActivity){
                                continue;
                            }
                            try {
                                activity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (".action.FinishActivity".equals(intent.getAction())) {
                    // Finishes every tracked activity, with no type excluded.
                    if (runningActivities != null && !runningActivities.isEmpty()) {
                        for (Activity activity : runningActivities) {
                            try {
                                activity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (".action.token.timeout".equals(intent.getAction())) {
                    // The dialog appears only when EXTRA_LOGOUT is true and this receiver's
                    // activity is the last tracked entry and is not a login or code-input screen.
                    // With list [Home, Settings], only the Settings receiver acts, because Home's
                    // index 0 is not size-1 = 1.
                    boolean isLogout = intent.getBooleanExtra("EXTRA_LOGOUT", false);
                    // The indexOf >= 0 test also rejects an activity that was never added to the
                    // list.
                    if(isLogout && runningActivities.indexOf(activity)>=0 && runningActivities.indexOf(activity) == runningActivities.size() - 1 && !(activity instanceof LoginActivity) && !(activity instanceof RegisterInputVCodeActivity)){
                     // token过期
                        if (mTokenTimeoutDialog == null || !mTokenTimeoutDialog.isShowing()) {
                            if (mTokenTimeoutDialog != null) {
                                mTokenTimeoutDialog.cancel();
                                mTokenTimeoutDialog = null;
                            }
                            mTokenTimeoutDialog = new CustomDialog(activity);
                            mTokenTimeoutDialog.setTitle(R.string.title_notify);
                            mTokenTimeoutDialog.setMessage(R.string.token_timeout);
                            mTokenTimeoutDialog.setConfirm(activity.getString(R.string.butn_confirm), null);
                            // Logout runs from the dismiss listener, so any way the dialog closes
                            // leads to logout; the confirm button itself has no listener.
                            mTokenTimeoutDialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mTokenTimeoutDialog = null;
                                    IntentUtil.logout(BaseReceiver.this.activity, true);
                                }
                            });
                            mTokenTimeoutDialog.show();
                        }
                    }
                } else if (".action.token.has_other_login".equals(intent.getAction())) {
                    // token被其它登录过
                    boolean isLogout = intent.getBooleanExtra("EXTRA_LOGOUT", false);
                    // Same top-activity and EXTRA_LOGOUT conditions as the token-timeout branch,
                    // with a different message.
                    if(isLogout && runningActivities.indexOf(activity)>=0 && runningActivities.indexOf(activity) == runningActivities.size() - 1 && !(activity instanceof LoginActivity) && !(activity instanceof RegisterInputVCodeActivity)){
                    if (mTokenHasOtherLoginDialog == null || !mTokenHasOtherLoginDialog.isShowing()) {
                        if (mTokenHasOtherLoginDialog != null) {
                            mTokenHasOtherLoginDialog.cancel();
                            mTokenHasOtherLoginDialog = null;
                        }
                        mTokenHasOtherLoginDialog = new CustomDialog(activity);
                        mTokenHasOtherLoginDialog.setTitle(R.string.title_notify);
                        mTokenHasOtherLoginDialog.setMessage(R.string.token_has_other_login);
                        mTokenHasOtherLoginDialog.setConfirm(activity.getString(R.string.butn_confirm), null);
                        mTokenHasOtherLoginDialog.setOnDismissListener(
                                new OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        mTokenHasOtherLoginDialog = null;
                                        IntentUtil.logout(BaseReceiver.this.activity, true);
                                    }
                        });
                        mTokenHasOtherLoginDialog.show();
                    }}
                } else if(".action.receiver.master.is.older.version".endsWith(intent.getAction())) {
                    // Unlike the token branches, no EXTRA_LOGOUT flag is required; only the
                    // top-activity and screen-type conditions apply.
                    if(runningActivities.indexOf(activity)>=0 && 
                            runningActivities.indexOf(activity) == runningActivities.size() - 1 
                            && !(activity instanceof LoginActivity) 
                            && !(activity instanceof RegisterInputVCodeActivity)){
                     // 点数版本过低
                        if (mMasterIsOlderVersionDialog == null || !mMasterIsOlderVersionDialog.isShowing()) {
                            if (mMasterIsOlderVersionDialog != null) {
                                mMasterIsOlderVersionDialog.cancel();
                                mMasterIsOlderVersionDialog = null;
                            }
                            mMasterIsOlderVersionDialog = new CustomDialog(activity);
                            mMasterIsOlderVersionDialog.setTitle(R.string.master_is_older_version_tip_title);
                            mMasterIsOlderVersionDialog.setMessage(R.string.master_is_older_version);
                            // Confirm opens the settings screen; the later-on button passes a null
                            // listener.
                            mMasterIsOlderVersionDialog.setConfirm(activity.getString(R.string.update_older_master), new OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    
                                    // Cleared here because this dialog has no dismiss listener. If
                                    // the user picks later-on, the field keeps the closed dialog,
                                    // which the isShowing check then cancels and replaces on the
                                    // next broadcast.
                                    mMasterIsOlderVersionDialog = null;
                                    IntentUtil.startSettingNomalActivity(BaseReceiver.this.activity);
                                }
                            });
                            mMasterIsOlderVersionDialog.setCancel(R.string.later_on, null);
                            mMasterIsOlderVersionDialog.show();
                        }
                    }
                } else if(".action.receiver.master.is.dormant.posted".endsWith(intent.getAction())) {
                    // Shows only a toast, and only from the top tracked activity.
                    if(runningActivities.indexOf(activity)>=0 && 
                            runningActivities.indexOf(activity) == runningActivities.size() - 1 
                            && !(activity instanceof LoginActivity) 
                            && !(activity instanceof RegisterInputVCodeActivity)){
                        // The text is loaded through the application instance rather than this
                        // receiver's activity.
                        Toaster.show(GlobalApplication.mApp.getString(R.string.play_error_code_master_is_on_dormanc_past));
                    }
                } else if (".action.receiver.netChanged".equals(intent.getAction())) {
                    // No top-activity check here, so every registered base receiver handles the
                    // change for its own activity.
                    onNetWorkHandle(activity);
                } else if (".action.receiver.macNotBind".equals(intent.getAction())) {
                    // mac未绑定
                    DialogUtil.showRemoveMemberDialog(BaseReceiver.this.activity, ErrorCodeData.getErrorMsg(ErrorCodeData.USER_NOT_BIND_WITH_MC_CODE), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (AccountUtil.getMasterCount() == 0) {
                                // 去绑定页面
                                IntentUtil.showPreAddPuddingActivity(BaseReceiver.this.activity);
                            } else {
                                IntentUtil.showHomePageActivity(BaseReceiver.this.activity, true);
                            }
                        }
                    });
                } else if (".action.receiver.removeMember".equals(intent.getAction())) {
                    // 如果被移除成员
                    String content = intent.getStringExtra("EXTRA_PUSH_MSG_CONTENT");
                    // The message comes from EXTRA_PUSH_MSG_CONTENT, and dismissal routes the same
                    // way as the mac-not-bound branch.
                    DialogUtil.showRemoveMemberDialog(BaseReceiver.this.activity, content, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (AccountUtil.getMasterCount() == 0) {
                                // 去绑定页面
                                IntentUtil.showPreAddPuddingActivity(BaseReceiver.this.activity);
                            } else {
                                IntentUtil.showHomePageActivity(BaseReceiver.this.activity, true);
                            }
                        }
                    });
                } else if (".action.receiver.inviteMember".equals(intent.getAction())) {
                    // 被邀请加入 或者 取消邀请
                    String content = intent.getStringExtra("EXTRA_PUSH_MSG_CONTENT");
                    // The dialog is not kept in a field, so each broadcast shows its own dialog
                    // with no showing check.
                    CustomDialog dialog = new CustomDialog(activity);
                    dialog.setTitle(R.string.title_notify);
                    dialog.setMessage(content);
                    dialog.setConfirm(R.string.butn_iknow, null);
                    dialog.show();
                } else if (".action.receiver.requestReject".equals(intent.getAction())){
                 // 请求被拒绝
                    if(runningActivities.indexOf(activity)>=0 && 
                            runningActivities.indexOf(activity) == runningActivities.size() - 1 
                            && !(activity instanceof LoginActivity) 
                            && !(activity instanceof RegisterInputVCodeActivity)){
                    // An empty title returns from onReceive before any dialog is built; the return
                    // still runs inside the outer try.
                    String title = intent.getStringExtra("EXTRA_TITLE");
                    if (TextUtils.isEmpty(title)) {
                        MLog.logd("ACTION_BROADCAST_REQ_REJECT title is null");
                        return;
                    }
                    if (mRequestRejectDialog == null || !mRequestRejectDialog.isShowing()) {
                        if (mRequestRejectDialog != null) {
                            mRequestRejectDialog.cancel();
                            mRequestRejectDialog = null;
                        }
                        mRequestRejectDialog = new CustomDialog(activity);
                        mRequestRejectDialog.setTitle(R.string.title_notify);
                        mRequestRejectDialog.setMessage(title);
                        mRequestRejectDialog.setConfirm(activity.getString(R.string.butn_iknow), null);
                        // Clearing the field on dismiss lets the next rejection build a fresh
                        // dialog.
                        mRequestRejectDialog.setOnDismissListener(
                            new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mRequestRejectDialog = null;
                                }
                            });
                        mRequestRejectDialog.show();
                    }
                  }
                } else if (".action.receiver.masterSendVideo".equals(intent.getAction())) {
                    // 点数呼叫
                    if(runningActivities.indexOf(activity)>=0 && 
                            runningActivities.indexOf(activity) == runningActivities.size() - 1 
                            && !(activity instanceof LoginActivity) 
                            && !(activity instanceof RegisterInputVCodeActivity) 
                            && !(activity instanceof MinonixVideoActivity)){
                        // Declared final so the anonymous click listener below can capture them.
                        final String title = intent.getStringExtra("EXTRA_TITLE");
                        final String masterId = intent.getStringExtra("EXTRA_MASTER_ID");
                        if (TextUtils.isEmpty(title)) {
                            return;
                        }
                        if (mRequestVideoDialog == null || !mRequestVideoDialog.isShowing()) {
                            if (mRequestVideoDialog != null) {
                                mRequestVideoDialog.cancel();
                                mRequestVideoDialog = null;
                            }
                            mRequestVideoDialog = new CustomDialog(activity);
                            mRequestVideoDialog.setTitle(R.string.title_invite_video);
                            mRequestVideoDialog.setMessage(R.string.msg_invite_video);
                            mRequestVideoDialog.setCancel(R.string.butn_cancel, new OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining only records analytics event "182".
                                    EventAgent.onEvent("182");
                                }
                            });
                            mRequestVideoDialog.setConfirm(R.string.butn_accept, new OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EventAgent.onEvent("181");
                                    // Switches the current master only when both ids are non-empty
                                    // and differ. With current "A" and extra "B" it becomes "B";
                                    // with no current master id set, nothing changes.
                                    if (!TextUtils.isEmpty(masterId) && !TextUtils.isEmpty(AccountUtil.getCurrentMasterId()) && !TextUtils.equals(masterId, AccountUtil.getCurrentMasterId())) {
                                        AccountUtil.setCurrentMasterId(masterId);
                                    }
                                    // The video screen opens whether or not the master id was
                                    // changed.
                                    IntentUtil.startMinonixVideoActivity(BaseReceiver.this.activity);
                                }
                            });
                            mRequestVideoDialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mRequestVideoDialog = null;
                                }
                            });
                            mRequestVideoDialog.show();
                        }
                    }
                }  else if (".action.receiver.master.force_update_success".equals(intent.getAction())) {
                    //点数强制升级成功>包含新版本更新特性 或者 默认正常升级成功文案）
                    if(runningActivities.indexOf(activity)>=0 && 
                            runningActivities.indexOf(activity) == runningActivities.size() - 1 
                            && !(activity instanceof LoginActivity) 
                            && !(activity instanceof RegisterInputVCodeActivity)){
                        // Built only when no success dialog is showing; a stale non-null one is
                        // cancelled first.
                        if (mMasterUpdateSuccessDialog == null || !mMasterUpdateSuccessDialog.isShowing()) {
                            if (mMasterUpdateSuccessDialog != null) {
                                mMasterUpdateSuccessDialog.cancel();
                                mMasterUpdateSuccessDialog = null;
                            }
                            // A non-empty feature text gives a titled dialog with left-aligned
                            // feature text. Otherwise the title is blank and a generic success
                            // message is shown.
                            String feature = intent.getStringExtra("EXTRA_MASTER_UPDATE_FEATURE");
                            mMasterUpdateSuccessDialog = new UpdateMasterDialog(activity);                          
                            if (!TextUtils.isEmpty(feature)) {
                                mMasterUpdateSuccessDialog.setTitle(R.string.update_pudding_title);
                                mMasterUpdateSuccessDialog.setMessage(feature);
                                mMasterUpdateSuccessDialog.setMessageLeftGravity();
                                mMasterUpdateSuccessDialog.setConfirm(activity.getString(R.string.butn_get), null);
                            } else {
                                mMasterUpdateSuccessDialog.setTitle(""); 
                                mMasterUpdateSuccessDialog.setMessage(R.string.update_pudding_successed_title);
                                mMasterUpdateSuccessDialog.setConfirm(activity.getString(R.string.butn_begin_use), null);
                            }
                            mMasterUpdateSuccessDialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mMasterUpdateSuccessDialog = null;
                                }
                            });
                            mMasterUpdateSuccessDialog.show();
                            // The stored update time is reset only when a dialog was actually
                            // built, not when one was already showing.
                            SharedPreferencesUtil.resetMasterUpdateingTime();
                        }
                    }
                } else if (".action.receiver.master.force_update_failed".equals(intent.getAction())) {
                    //点数强制升级失败 
                    if(runningActivities.indexOf(activity)>=0 && 
                            runningActivities.indexOf(activity) == runningActivities.size() - 1 
                            && !(activity instanceof LoginActivity) 
                            && !(activity instanceof RegisterInputVCodeActivity)){   
                        // Same replace-if-not-showing pattern as the success branch, with a fixed
                        // failure message.
                        if (mMasterUpdateFailedDialog == null || !mMasterUpdateFailedDialog.isShowing()) {
                            if (mMasterUpdateFailedDialog != null) {
                                mMasterUpdateFailedDialog.cancel();
                                mMasterUpdateFailedDialog = null;
                            } 
                            mMasterUpdateFailedDialog = new UpdateMasterDialog(activity);
                            mMasterUpdateFailedDialog.setTitle(""); 
                            mMasterUpdateFailedDialog.setMessage(R.string.master_update_failed);
                            mMasterUpdateFailedDialog.setConfirm(activity.getString(R.string.butn_try_later), null);
                            mMasterUpdateFailedDialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mMasterUpdateFailedDialog = null;
                                }
                            });
                            mMasterUpdateFailedDialog.show();
                            // Like the success branch, the stored update time is reset only after
                            // a new dialog is shown.
                            SharedPreferencesUtil.resetMasterUpdateingTime();
                        }}
                } 
            } catch (Exception e) {
                // Exceptions from any branch end here and are only printed.
                e.printStackTrace();
            }
        }
    }
    
  
   
    /**
     * 判断网络状况
     * 
     * @param activity
     */
    public void onNetWorkHandle(Activity activity) {
        // Does nothing for activities that are not BaseActivity. networkChanged is always called
        // first, with NetworkUtil.getNetState.
        int netStatus = NetworkUtil.getNetworkState(activity);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).networkChanged(NetworkUtil.getNetState((BaseActivity) activity));
            // A state of 2 is treated as offline: a toast and networkOffline. Any other value
            // resumes Baidu push work.
            if (netStatus == 2) {// 当前无网络
                Toaster.show(R.string.network_disable);
                ((BaseActivity) activity).networkOffline();
            } else {
                // Passes the application context, so the push call does not hold this activity.
                PushManager.resumeWork(activity.getApplicationContext());
            }
        }
    }

    /**
     * 是否有网络
     * 
     * @return false 有网络
     */
    public boolean isNoNetWork() {
        // Returns true when offline, meaning state 2. It queries currentActivity, which
        // registerBaseReceiver sets.
        return NetworkUtil.getNetworkState(currentActivity) == 2;
    }

    /**
     * 记录Activity的onResume时间
     */
    public void onResume() {
        long currentTime = System.currentTimeMillis();
        // Defaults to now when nothing is stored, so the first resume sees a gap of zero and
        // reports nothing.
        long lastEnterAppTime = SharedPreferencesUtil.getLongValue(
                "SP_KEY_LAST_ENTER_APP_TIME", currentTime);
        MLog.logi("BaseHelper", "onResume currentTime:" + currentTime
                + "  lastEnterAppTime:" + lastEnterAppTime);
        // A gap over 30000 ms counts as having left the app. The session ends at the stored last
        // time and starts that time minus the accumulated total. Example: last=100000,
        // total=40000, now=200000 gives a gap of 100000, start=60000, end=100000.
        if ((currentTime - lastEnterAppTime) > (30 * 1000)) {// 上次活动时间已经超过30s了
            long totalAppDuration = SharedPreferencesUtil
                    .getLongValue("SP_KEY_TOTAL_APP_DURATION", 0);
            long startTime = lastEnterAppTime - totalAppDuration;
            long endTime = lastEnterAppTime;
            MLog.logi("BaseHelper", "onResume totalAppDuration:"
                    + totalAppDuration + "  startTime:" + startTime
                    + "  endTime:" + endTime);
            // app停留时间
            Map<String, String> dictionary = new HashMap<String, String>();
            dictionary.put("start", "" + startTime);
            dictionary.put("end", "" + endTime);
            // Analytics event "3" carries the computed start and end as strings, and the total is
            // then reset so the next session starts from zero.
            EventAgent.onEvent("3", dictionary);
            SharedPreferencesUtil
                    .setLongValue("SP_KEY_TOTAL_APP_DURATION", 0);
        }
        // Always stores now, so the next onPause measures foreground time from this resume.
        SharedPreferencesUtil.setLongValue(
                "SP_KEY_LAST_ENTER_APP_TIME", currentTime);
    }

    /**
     * 记录activity的onPause时间
     */
    public void onPause() {
        long currentTime = System.currentTimeMillis();
        long lastEnterAppTime = SharedPreferencesUtil.getLongValue(
                "SP_KEY_LAST_ENTER_APP_TIME", currentTime);
        // Time since the last stored timestamp, normally the matching onResume. Resume at 100000
        // and pause at 112000 adds 12000.
        long duration = (currentTime - lastEnterAppTime);
        long lastTotalAppDuration = SharedPreferencesUtil.getLongValue(
                "SP_KEY_TOTAL_APP_DURATION", 0);
        long totalAppDuration = lastTotalAppDuration + duration;
        SharedPreferencesUtil.setLongValue(
                "SP_KEY_TOTAL_APP_DURATION", totalAppDuration);
        MLog.logi("BaseHelper", "onPause duration:" + duration
                + "  lastTotalAppDuration:" + lastTotalAppDuration
                + " totalAppDuration:" + totalAppDuration);
        // Overwriting with the pause time makes the next onResume gap equal the time spent paused,
        // which is what the 30-second test compares against.
        SharedPreferencesUtil.setLongValue(
                "SP_KEY_LAST_ENTER_APP_TIME", currentTime);
    }
    /**
     * A static nested class, so it cannot touch the helper's dialogs or list; it handles only the
     * MasterInvated action.
     */
    final static class InvitedReceiver extends BroadcastReceiver {
        private Activity activity;

        public InvitedReceiver(Activity a) {
            this.activity = a;
        }

        @Override
        public
                void
                onReceive(Context context, Intent intent) {
            String content = intent
                    .getStringExtra("EXTRA_CONTENT");
            // Empty content goes home at once; otherwise a notice dialog is shown and going home
            // happens when it is dismissed.
            if (TextUtils
                    .isEmpty(content)) {
                showHomeAndFinish();
            } else {
                CustomDialog dialog = new CustomDialog(
                        this.activity);
                dialog.setTitle(
                    R.string.title_notify);
                dialog.setMessage(content);
                dialog.setOnDismissListener(
                            new OnDismissListener() {
                                @Override
                                public void onDismiss(
                                        DialogInterface dialog) {
                                    showHomeAndFinish();
                                }
                            });
                dialog.show();
            }
        }
        
        private void showHomeAndFinish() {
            // When the master count is 0, nothing happens and the activity stays open.
            if (AccountUtil.getMasterCount() > 0) {
                IntentUtil.showHomePageActivity(activity);
                // new Handler() binds to the current thread's looper. The activity is finished 500
                // ms after the home page is launched rather than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 500);
            }
        }
    }

}
