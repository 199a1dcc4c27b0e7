/*
 * Turns a JSON push payload delivered in an intent extra into app actions on the IntentService
 * worker thread. onHandleIntent passes the extra to handlePushString, which parses it into a
 * PushMsg, copies its alert content and mcid into a Msg, then switches on the integer type to send
 * broadcasts, show notifications, update stored master details, start the network service or
 * launch map navigation. Any exception during parsing or dispatch is caught and printed, so a bad
 * payload ends only that one intent. A handler on the main looper, created in onCreate, forwards
 * messages whose what is 1 to handleOrderTimeRsp.
 */
package com.minonix.aklpudding.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.diagnosis.AppDiagnosisUtil;
import com.minonix.aklpudding.model.MsgOrderTimeRsp;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.model.data.Msg;
import com.minonix.aklpudding.model.push.PushMsg;
import com.minonix.aklpudding.model.push.PushMsgFamilyDynamics;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.JsonUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.NotifyUtil;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Util;

public class PushControllerService extends IntentService {
    /**
     * Bound to the main looper in onCreate; it stays null until then and only handles what == 1.
     */
    private MainHandler messageHandler = null;

    public PushControllerService() {
        // IntentService uses this name for its worker thread, so each intent is handled there, one
        // at a time.
        super(PushControllerService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The main looper is used because the IntentService worker thread is stopped once its
        // queued intents are done, while the main thread outlives it.
        messageHandler = new MainHandler(Looper.getMainLooper());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra yields null, which handlePushString treats the same as an empty string.
        String pushString = intent.getStringExtra("EXTRA_PUSH_MSG_CONTENT");
        handlePushString(pushString);
    }

    private void handleOrderTimeRsp(MsgOrderTimeRsp orderTimeRsp) {
    }

    /**
     * Validates and parses the payload, then runs exactly one case of the switch for its type; a
     * type with no case reaches default and does nothing.
     */
    private void handlePushString(String pushString) {
        try {
            if (TextUtils.isEmpty(pushString)) {
                MLog.loge(getClass().getSimpleName(), "pushString is empty.");
                return;
            }

            // A payload that does not parse gives null here and is logged and dropped before any
            // action runs.
            PushMsg pushMsg = JsonUtil.getObject(pushString, PushMsg.class);
            if (pushMsg == null) {
                MLog.loge(getClass().getSimpleName(), "pushMsg is null.");
                return;
            }
            MLog.logi(getClass().getSimpleName(), "push msg id: " + pushMsg.getType());

            //msg
            Msg msg = new Msg();
            // getAps() is read for every type, so a payload without that object throws here and
            // the outer catch ends handling before any case runs.
            msg.setContent(pushMsg.getAps().getContent());
            msg.setMasterId(pushMsg.getMcid());

            //handle push msg
            int msgId = pushMsg.getType();
            switch (msgId) {
                case 79: {
                    // TextUtils.equals tolerates nulls, so the receiver is sent only when the push
                    // mcid matches the currently selected master.
                    if (TextUtils.equals(pushMsg.getMcid(), AccountUtil.getCurrentMasterId())) {
                        IntentUtil.sendReceiverHallOpen();
                    }
                }
                break;
                case 80: {
                    if (TextUtils.equals(pushMsg.getMcid(), AccountUtil.getCurrentMasterId())) {
                        IntentUtil.sendReceiverHallClose();
                    }
                }
                break;
                case 1: { //SENSOR_MOVE_NOTIFICATION
                    IntentUtil.sendSensorMove();
                }
                break;
                case 6: {
                    msg.setContent(pushMsg.getAps().getContent());
                }
                break;
                case 2003: {//request video.
                    NotifyUtil.showBaseNotifierToVideo(msg);
                    // The application object is used as the context because this service may
                    // finish before the started activity does.
                    IntentUtil.startRequestVideoActivity(GlobalApplication.mApp, msg.getContent(), msg.getMasterId());
                }
                break;
                case 68: { //拒绝视频请求
                    // Receivers must register this exact action string, including the leading dot,
                    // to get the rejection title.
                    Intent intent = new Intent(".action.receiver.requestReject");
                    intent.putExtra("EXTRA_TITLE", msg.getContent());
                    sendBroadcast(intent);
                }
                break;
                case 71: { //移除成员
                    // The local master detail is deleted first, and the notification below is
                    // shown whether or not Util.isOpen() is true.
                    AccountUtil.delMasterDetail(AccountUtil.getMasterById(msg.getMasterId()));
                    if (Util.isOpen()) {
                        Intent intent = new Intent(".action.receiver.removeMember");
                        intent.putExtra("EXTRA_PUSH_MSG_CONTENT", msg.getContent());
                        GlobalApplication.mApp.sendBroadcast(intent);
                    }
                    NotifyUtil.showBaseNotifier(msg);
                }
                break;
                case 66: { //邀请成员
                    if (Util.isOpen()) {
                        Intent intent = new Intent(".action.receiver.inviteMember");
                        intent.putExtra("EXTRA_PUSH_MSG_CONTENT", msg.getContent());
                        GlobalApplication.mApp.sendBroadcast(intent);
                    }
                    NotifyUtil.showBaseNotifier(msg);
                    // Types 66 and 67 both start the network service with 1020 and true, while 53
                    // and 103 pass false for the same request.
                    IntentUtil.startNetworkService(getApplicationContext(), 1020, true);
                }
                break;
                case 67: {
                    IntentUtil.startNetworkService(getApplicationContext(), 1020, true);
                }
                break;
                case 76:
                    if (TextUtils.equals(pushMsg.getMcid(), AccountUtil.getCurrentMasterId())) {
                        IntentUtil.sendReceiverHaveDevice();
                    }
                    break;
                case 9:
                    IntentUtil.sendMotionDetection();
                    // falls through to show the notification
                case 78:
                    // Reached by both 9, after its motion broadcast, and 78 on its own.
                    NotifyUtil.showBaseNotifierToMsgCenter(msg);
                    break;
                case 82: {
                    NotifyUtil.showBaseNotifier(msg);
                    IntentUtil.startNetworkService(GlobalApplication.mApp);
                }
                break;
                case 84: {
                    Intent intent = new Intent(".action.receiver.rotatePlus");
                    GlobalApplication.mApp.sendBroadcast(intent);
                }
                break;
                case 87: {
                    // The push type itself is passed on, so one receiver can tell 87 from 88.
                    IntentUtil.sendReceiverUpdateMasterStatus(87);
                }
                break;
                case 88: {
                    IntentUtil.sendReceiverUpdateMasterStatus(88);
                }
                break;
                case 89: {
                    NotifyUtil.showBaseNotifierToMsgCenter(msg);
                }
                break;
                case 83: { //主机在线
                    // Online and offline pushes carry the master id in the title, not in mcid.
                    setMasterOnline(pushMsg.getTitle());
                }
                break;
                case 56: { //主机不在线
                    setMasterOffline(pushMsg.getTitle());
                }
                break;
                case 102:
                case 105: { //家庭动态
                    // The same JSON string is parsed a second time into the richer type to read
                    // its data block; the broadcast needs both the object and its data, but the
                    // notification below is shown either way.
                    PushMsgFamilyDynamics pushDynamics = JsonUtil
                            .getObject(pushString, PushMsgFamilyDynamics.class);
                    if (pushDynamics != null) {
                        PushMsgFamilyDynamics.Data data = pushDynamics.getData();
                        if (data != null) {
                            Intent intent = new Intent(".action.receiver.familydynamics");
                            intent.putExtra("EXTRA_ID", data.getMaxid());
                            intent.putExtra("EXTRA_MASTER_ID", pushDynamics.getMcid());
                            sendBroadcast(intent);
                        }
                    }
                    NotifyUtil.showBaseNotifierToFalimyDynamics(msg);
                }
                break;
                case 1030:
                case 2001: {
                    NotifyUtil.showBaseNotifierToMsgCenter(msg);
                }
                break;
                case 1020: {
                    // For the current master the global updating time is reset and update features
                    // are fetched; for any other master only that master's stored time is reset.
                    if (AccountUtil.getCurrentMasterId().equals(pushMsg.getMcid())) {
                        SharedPreferencesUtil.resetMasterUpdateingTime();
                        Util.getMasterUpdateFeature(this);
                    } else {
                        SharedPreferencesUtil.resetMasterUpdateingTime(pushMsg.getMcid());
                    }
                }
                break;
                case 53:
                case 103: {
                    IntentUtil.startNetworkService(GlobalApplication.mApp, 1020, false);
                }
                break;
                case 63: { //开始设防
                    IntentUtil.sendReceiverAutoDefenceOn();
                    NotifyUtil.showBaseNotifier(msg);
                }
                break;
                case 64: { //结束设防
                    IntentUtil.sendReceiverAutoDefenceOff();
                    NotifyUtil.showBaseNotifier(msg);
                }
                break;
                case 1021: {
                    // Same split as 1020, but the current master gets a failure broadcast instead
                    // of a feature fetch.
                    if (AccountUtil.getCurrentMasterId().equals(pushMsg.getMcid())) {
                        SharedPreferencesUtil.resetMasterUpdateingTime();
                        IntentUtil.sendMasterUpdateFailedBroadCast(this);
                    } else {
                        SharedPreferencesUtil.resetMasterUpdateingTime(pushMsg.getMcid());
                    }
                }
                break;
                case 1016: {
                    // Each navigation type reads a different field of the message action as the
                    // value passed to startMapNavigation.
                    startMapNavigation(1016, msg.getMsgAction().getActionAddress());
                }
                break;
                case 1017: {
                    startMapNavigation(1017, msg.getMsgAction().getActionEndpos());
                }
                break;
                case 1018: {
                    startMapNavigation(1018, msg.getMsgAction().getFilterCategory());
                }
                break;
                case 2004: {
                    Intent intent = new Intent(".action.receiver.deviceIdInvalid");
                    sendBroadcast(intent);
                }
                break;
                case 2000: {
                    NotifyUtil.showOnlyNotifier(pushMsg.getAps().getContent());
                }
                break;
                case 2005: {
                    AppDiagnosisUtil.beginAppDiagnosis(this, 10 * 60);
                    // The pushed content is replaced by a localized string before the notification
                    // is shown.
                    msg.setContent(getResources().getString(R.string.app_diagnosis));
                    NotifyUtil.showBaseNotifier(msg);
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            // The exception is only printed; the intent is still treated as handled.
            e.printStackTrace();
        }
    }

/**
 * Builds a VIEW intent whose URI form depends on id, one form each for 1016, 1017 and 1018, with
 * value appended to the query; any other id or an empty value starts nothing.
 */
private void startMapNavigation(int id,String value){
        if(id!=0){
                if(!TextUtils.isEmpty(value)){
                Intent intent = null;
                if (1016 == id) {
                intent = new Intent(Intent.ACTION_VIEW,Uri.parse("androidamap://viewGeo?sourceApplication=softname&addr="+value));
                } else if (1017 == id) {
                intent = new Intent(Intent.ACTION_VIEW,Uri.parse("androidamap://keywordNavi?sourceApplication=softname&keyword="+value+"&style=2"));
                } else if (1018 == id) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://poi?sourceApplication=softname&keywords="+value+"&dev=0"));
                }

                if(intent!=null){
                // Setting the package restricts resolution to that one app instead of offering a
                // chooser.
                intent.setPackage("com.autonavi.minimap");
                // NEW_TASK is required because the activity is started from the application
                // context rather than an activity; EXCLUDE_FROM_RECENTS keeps it out of the recent
                // tasks list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                GlobalApplication.mApp.startActivity(intent);
                }
                }
                }

                }


/**
 * Looks up the stored master, clears its online flag, writes it back and broadcasts; an unknown id
 * changes nothing and sends no broadcast.
 */
private void setMasterOffline(String masterId) {
        MasterDetail masterDetail = AccountUtil.getMasterById(masterId);
        if (masterDetail != null) {
        masterDetail.setOnline(false);
        AccountUtil.setMasterDetail(masterDetail);
        IntentUtil.sendReceiverMasterOffline();
        }
        }

/**
 * Mirror of setMasterOffline that sets the flag to true and sends the online broadcast.
 */
private void setMasterOnline(String masterId) {
        MasterDetail masterDetail = AccountUtil.getMasterById(masterId);
        if (masterDetail != null) {
        masterDetail.setOnline(true);
        AccountUtil.setMasterDetail(masterDetail);
        IntentUtil.sendReceiverMasterOnline();
        }
        }
/**
 * An inner, non-static class so handleMessage can call the service's private handleOrderTimeRsp.
 */
class MainHandler extends Handler{

public MainHandler(Looper looper){
        super(looper);
        }

@Override
public void handleMessage(Message msg){
        super.handleMessage(msg);
        switch(msg.what)
        {

        case 1:{
        // The sender must put a MsgOrderTimeRsp in obj; any other type throws ClassCastException
        // on the main thread.
        MsgOrderTimeRsp orderTimeRsp = (MsgOrderTimeRsp)msg.obj;
        handleOrderTimeRsp(orderTimeRsp);
        break;
        }
        default:
        break;
        }
        }
        }
        }
