/*
 * Shows and edits the settings of the currently selected master device: name, Wi-Fi, baby profile,
 * voice, motion detection, entry reminder, automatic defence and its time window, night mode and
 * its window, firmware update, restart, unbinding and handing over the manager role. onCreate
 * reads the cached MasterDetail from AccountUtil into the views. After that, each switch or dialog
 * sends a request through ApiHelper. Only in the success callback does it update the view, the
 * shared masterDetail object and the cache via AccountUtil.setMasterDetail. Firmware checks go
 * through UpdateModel, whose results land in updateListener and then handleMaxVersion. A
 * registered MasterStatusReceiver reacts to device broadcasts by redrawing the screen or starting
 * a new quiet version check.
 */
package com.minonix.aklpudding.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.configwifi.data.BabyInfoData;
import com.minonix.aklpudding.configwifi.entity.GetBabyInfoRsp;
import com.minonix.aklpudding.dialog.InputDialog;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.dialog.TimePickerDialog;
import com.minonix.aklpudding.dialog.UnbindManagerDialog;
import com.minonix.aklpudding.dialog.UpdateMasterDialog;
import com.minonix.aklpudding.home.manager.HomePageDataManager;
import com.minonix.aklpudding.home.model.OnUpdateSimpleLister;
import com.minonix.aklpudding.home.model.UpdateModel;
import com.minonix.aklpudding.model.ControlDefenceReq;
import com.minonix.aklpudding.model.GetMasterMaxVersionRsp;
import com.minonix.aklpudding.model.MasterStatusSwitch;
import com.minonix.aklpudding.model.NightModeSetReq;
import com.minonix.aklpudding.model.RestartMasterData;
import com.minonix.aklpudding.model.SecurityTimeReq;
import com.minonix.aklpudding.model.TransManagerReq;
import com.minonix.aklpudding.model.UnbindPuddingReq;
import com.minonix.aklpudding.model.UpdateMasterName;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.GuardTime;
import com.minonix.aklpudding.model.data.JuanHttpMasterCmd;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.model.data.NightMode;
import com.minonix.aklpudding.model.data.NightModeTime;
import com.minonix.aklpudding.model.data.User;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.DateUtil;
import com.minonix.aklpudding.util.DialogUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.NotifyUtil;
import com.minonix.aklpudding.util.SerialUtil;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A single onClick serves every clickable row and switch wired up in initViews and bindListeners,
 * and it dispatches on the view id.
 */
public class SettingNomalActivity extends BaseActivity implements View.OnClickListener {
    private ImageView moveDetectionSwitch;
    private ImageView userEnterRemindSwitch;
    private ImageView controlDefenceSwitch;
    /**
     * Cached state of the current master, read from AccountUtil in refreshMasterInfo. The request
     * callbacks change this same object and write it back to the cache, so it must be set before
     * any click handler or callback runs.
     */
    private MasterDetail masterDetail;
    private View netConfigLayout;
    private View masterNameLayout;
    private View defenceTimeLayout;
    private View userEnterRemindLayout;
    private View controlDefenceLayout;
    private TextView masterNameText;
    private View masterSoundLayout;
    private TextView masterWifiText;
    private TextView controlTimeText;
    private TextView controlDefenceText;
    private TextView masterSoundText;
    private ScrollView scrollView;
    private View iconSkip;
    private View iconSkipNet;
    private TextView textControlDefence;
    private TextView textUserEnterRemind;
    private View iconSkipControlTime;
    private TextView masterVersionText;
    private TextView babyNameText;
    private TextView masterUpdateText;
    private ImageView updateDotImage;
    private boolean currentManager;
    private View aboutLayout;
    private ApiHelper apiHelper;
    /**
     * True after the last version check returned at least one module to update. A check with no
     * modules clears it, and so do both force-update broadcasts in MasterStatusReceiver.
     */
    private boolean masterHasUpdate;
    /**
     * Read from preferences in initViews. Once it is true, the about row is visible and
     * versionTouchListener stops counting.
     */
    private boolean versionShown;
    /**
     * touchTimer, touchExpired and touchCount drive the hidden unlock gesture in
     * versionTouchListener. touchExpired is set on the Timer's own thread one second after the
     * latest touch, and cancelTouchTimer clears it again.
     */
    private Timer touchTimer;
    private boolean touchExpired;
    private int touchCount;
    private ImageView nightModeSwitch;
    private View nightModeTimeLayout;
    private TextView nightModeTimeText;
    private TextView updateTipText;
    private UpdateModel updateModel;
    /**
     * When true, a version check neither opens the update dialog nor shows the no-update or
     * check-failed toasts. It starts true so the check from onCreate is quiet, and it is cleared
     * after each check result. The force-update broadcasts set it again before their recheck.
     */
    private boolean silentUpdateCheck;
    /**
     * Feature notes of the pending modules joined by CRLF in handleMaxVersion. showUpdateDialog
     * uses a default text instead when this is empty or null.
     */
    private String updateMessage;
    /**
     * Kept so showUpdateDialog can leave a dialog that is already on screen alone instead of
     * stacking a second one.
     */
    private UpdateMasterDialog updateDialog;
    private MasterStatusReceiver masterReceiver;
    private View rootView;
    /**
     * Shared progress view shown by restartMaster and transferManager. Their callbacks,
     * deleteMaster's callbacks and onNewIntent hide it; the toggles and rename build their own
     * local ProgressView instead.
     */
    private ProgressView progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records analytics event "48" when the screen is created.
        EventAgent.onEvent("48");
        // Everything after super.onCreate sits in one try, so a failure in layout, receiver or
        // view setup is printed and reported to Umeng instead of crashing. The steps after the
        // failing one are then skipped.
        try {
            setContentView(R.layout.act_setting_nomal);
            // The receiver is registered before the views are bound, and onDestroy unregisters it.
            registerMasterReceiver();
            apiHelper = ApiHelper.getInstance();
            // Must run before refreshMasterInfo, which writes into the views found here, and
            // before checkMasterVersion, which uses the UpdateModel created here.
            initViews();
            // Also sets masterDetail, whose id saveBabyInfo later uses as its map key.
            refreshMasterInfo();
            initTitleBar();
            IntentUtil.startNetworkService(getApplicationContext());
            // This first check runs with silentUpdateCheck still true, so it only updates the
            // version label and the tip row.
            checkMasterVersion();
            loadBabyInfo();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // masterDetail is still null if onCreate stopped before refreshMasterInfo assigned it, and
        // this check keeps onResume from failing then. Baby name and voice label are read again
        // here so values changed on the baby info or sound screens appear when the user returns.
        if (masterDetail != null) {
            BabyInfoData babyInfoData = AccountUtil.getCurrentBabyInfoData(masterDetail
                    .getId());
            if (babyInfoData != null) {
                babyNameText.setText(babyInfoData.getNickname());
            }
            // The comparison ignores case. Any other timbre, including null, gets the tip1 label.
            if ("NANNAN".equalsIgnoreCase(masterDetail.getTimbre())) {
                masterSoundText.setText(R.string.title_sound_setting_tip4);
            } else {
                masterSoundText.setText(R.string.title_sound_setting_tip1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this existing instance closes any shared progress view still
        // on screen.
        hideProgress();
    }

    private void initViews() {
        // updateListener is a field initializer, so it is already assigned when this constructor
        // call receives it.
        updateModel = new UpdateModel(updateListener);
        silentUpdateCheck = true;
        moveDetectionSwitch = (ImageView) findViewById(R.id.switch_move_dete);
        userEnterRemindSwitch = (ImageView) findViewById(R.id.switch_user_enter_remind);
        netConfigLayout = findViewById(R.id.layout_net_config);
        masterNameText = (TextView) findViewById(R.id.master_name);
        controlDefenceSwitch = (ImageView) findViewById(R.id.switch_control_defence);
        defenceTimeLayout = findViewById(R.id.layout_defence_time);
        controlTimeText = (TextView) findViewById(R.id.control_time);
        userEnterRemindLayout = findViewById(R.id.layout_user_enter_remind);
        controlDefenceLayout = findViewById(R.id.layout_control_defence);
        rootView = findViewById(R.id.root_view);
        masterWifiText = (TextView) findViewById(R.id.master_wifi);
        controlDefenceText = (TextView) findViewById(R.id.control_defence);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        iconSkip = findViewById(R.id.icon_skip);
        iconSkipNet = findViewById(R.id.icon_skip_net);
        textControlDefence = (TextView) findViewById(R.id.text_control_defence);
        textUserEnterRemind = (TextView) findViewById(R.id.text_user_enter_remind);
        iconSkipControlTime = findViewById(R.id.icon_skip_control_time);
        masterVersionText = (TextView) findViewById(R.id.master_version);
        babyNameText = (TextView) findViewById(R.id.baby_name);
        masterUpdateText = (TextView) findViewById(R.id.master_update_text);
        updateDotImage = (ImageView) findViewById(R.id.im_dot);
        updateTipText = (TextView) findViewById(R.id.update_tip);
        findViewById(R.id.layout_master_update).setOnClickListener(this);
        findViewById(R.id.layout_baby).setOnClickListener(this);
        // If the about row was never unlocked, versionTouchListener counts touches on the root
        // container.
        versionShown = SharedPreferencesUtil.isSettingShowVersion();
        if (!versionShown) {
            findViewById(R.id.root_container).setOnTouchListener(versionTouchListener);
        }
        TextView tvVersion = (TextView) findViewById(R.id.version);
        // The version line is the app version name followed by one of two environment labels. The
        // label is chosen by whether AppConfig.URL_HOST contains "dev".
        String version = getResources().getString(R.string.version, Util.getVersionName
                (this) + "：版本：" + (AppConfig.URL_HOST.contains("dev") ? "开发环境" : "测试环境"));
        tvVersion.setText(version);
        aboutLayout = findViewById(R.id.layout_about);
        nightModeSwitch = (ImageView) findViewById(R.id.switch_night_mode);
        nightModeTimeLayout = findViewById(R.id.layout_night_mode_time);
        nightModeTimeText = (TextView) findViewById(R.id.night_mode_time);
        // bindListeners also looks up the name row, the sound row and the sound label, so
        // masterSoundText stays null until it has run.
        bindListeners();
    }

    /**
     * Called from initViews and again for every updateMasterDetail broadcast. Running it again
     * only reassigns the same views and listeners.
     */
    private void bindListeners() {
        moveDetectionSwitch.setOnClickListener(this);
        userEnterRemindSwitch.setOnClickListener(this);
        netConfigLayout.setOnClickListener(this);
        masterNameLayout = findViewById(R.id.layout_master_name);
        masterSoundLayout = findViewById(R.id.layout_master_sound);
        masterSoundText = (TextView) findViewById(R.id.master_sound);
        findViewById(R.id.layout_master_info).setOnClickListener(this);
        findViewById(R.id.layout_master_restart).setOnClickListener(this);
        findViewById(R.id.layout_master_logout).setOnClickListener(this);
        findViewById(R.id.layout_master_version).setOnClickListener(this);
        controlDefenceSwitch.setOnClickListener(this);
        defenceTimeLayout.setOnClickListener(this);
        masterNameLayout.setOnClickListener(this);
        masterSoundLayout.setOnClickListener(this);
        // Shows the about row when the unlock is already stored in preferences. The tap gesture
        // covers the first unlock.
        if (versionShown) {
            aboutLayout.setVisibility(View.VISIBLE);
        }
        nightModeSwitch.setOnClickListener(this);
        nightModeTimeLayout.setOnClickListener(this);
    }

    /**
     * Reads the current master and the manager flag from AccountUtil again and redraws every field
     * from them. Because masterDetail is replaced here, a change to the old object that was not
     * written with AccountUtil.setMasterDetail does not survive this call.
     */
    private void refreshMasterInfo() {
        currentManager = AccountUtil.isCurrManager();
        masterDetail = AccountUtil.getCurrentMaster();
        // An offline master shows a fixed not-connected text instead of its stored SSID.
        if (masterDetail.isOnline()) {
            masterWifiText.setText(masterDetail.getWifissid());
        } else {
            masterWifiText.setText(R.string.not_wifi);
        }
        masterNameText.setText(masterDetail.getName());
        // These flags are ints. Only 1 counts as on, and any other value shows the switch off.
        if (masterDetail.getMoveDetection() == 1) {
            moveDetectionSwitch.setSelected(true);
        } else {
            moveDetectionSwitch.setSelected(false);
        }
        if (masterDetail.getUserEnterRemind() == 1) {
            userEnterRemindSwitch.setSelected(true);
        } else {
            userEnterRemindSwitch.setSelected(false);
        }
        // The time row is visible only while auto defence is on. toggleControlDefence keeps this
        // in step after a change.
        boolean autoDenfense = masterDetail.isAutoDenfense();
        controlDefenceSwitch.setSelected(autoDenfense);
        if (autoDenfense) {
            defenceTimeLayout.setVisibility(View.VISIBLE);
        } else {
            defenceTimeLayout.setVisibility(View.GONE);
        }
        // Only the first guard window is shown. The picker in onClick gets the same
        // DateUtil.getSecTime string as its default.
        ArrayList<GuardTime> guardTimes = masterDetail.getGuardTimes();
        if (guardTimes != null && !guardTimes.isEmpty()) {
            GuardTime guardTime = guardTimes.get(0);
            String time = DateUtil.getSecTime(guardTime.getStart(), guardTime.getEnd());
            controlTimeText.setText(time);
        }
        NightMode nightMode = masterDetail.getNightMode();
        // without night mode data the switch is shown as on
        boolean nightModeOpen = true;
        if (nightMode != null) {
            // Only the string "1" means on. Any other state, including null, shows the switch off.
            nightModeOpen = "1".equals(nightMode.getState());
            ArrayList<NightModeTime> nightModeTimes = nightMode.getNightModeTimes();
            if (nightModeTimes != null && !nightModeTimes.isEmpty()) {
                NightModeTime nightModeTime = nightModeTimes.get(0);
                String time = DateUtil.getSecTime(nightModeTime.getStart(), nightModeTime.getEnd
                        ());
                nightModeTimeText.setText(time);
            }
        }
        nightModeSwitch.setSelected(nightModeOpen);
        if (nightModeOpen) {
            nightModeTimeLayout.setVisibility(View.VISIBLE);
        } else {
            nightModeTimeLayout.setVisibility(View.GONE);
        }
        // These labels are hidden and the switches and arrows shown every time, whatever the
        // user's role.
        textControlDefence.setVisibility(View.GONE);
        textUserEnterRemind.setVisibility(View.GONE);
        iconSkip.setVisibility(View.VISIBLE);
        userEnterRemindSwitch.setVisibility(View.VISIBLE);
        controlDefenceSwitch.setVisibility(View.VISIBLE);
        iconSkipControlTime.setVisibility(View.VISIBLE);
        refreshBabyName();
    }

    /**
     * If no baby info is cached for this master, nothing changes and the label keeps its current
     * text.
     */
    private void refreshBabyName() {
        BabyInfoData babyInfoData = AccountUtil.getCurrentBabyInfoData(masterDetail.getId());
        if (babyInfoData != null) {
            babyNameText.setText(babyInfoData.getNickname());
        }
    }

    /**
     * Util decides whether a firmware update is still running. This screen writes the start time
     * in onForceUpdateMasterSuccess and clears it through resetUpdatingTime.
     */
    private boolean isMasterUpdating() {
        return Util.isMasterUpdateing();
    }

    private void resetUpdatingTime() {
        SharedPreferencesUtil.resetMasterUpdateingTime();
    }

    /**
     * Runs before each version request. While an update is running the tip switches to the
     * updating text; otherwise the stored update time is cleared.
     */
    private void checkUpdatingState() {
        if (isMasterUpdating()) {
            refreshUpdatingUi();
        } else {
            resetUpdatingTime();
        }
    }

    /**
     * The result arrives later in updateListener's check success or failure method.
     */
    private void checkMasterVersion() {
        checkUpdatingState();
        updateModel.getMasterMaxVersion();
    }

    private void handleMaxVersion(GetMasterMaxVersionRsp rsp) {
        if (rsp != null) {
            GetMasterMaxVersionRsp.MasterMaxData data = rsp.getData();
            if (data != null) {
                String version = data.getVersion();
                if (!TextUtils.isEmpty(version)) {
                    SharedPreferencesUtil.setMasterVersion(version);
                }
                masterVersionText.setText(getString(R.string.master_version, TextUtils.isEmpty
                        (version) ? "1.0.0.0" : version));
                List<GetMasterMaxVersionRsp.UpdateModules> modules = data.getModules();
                if (modules != null && !modules.isEmpty()) {
                    masterHasUpdate = true;
                    StringBuilder sb = new StringBuilder();
                    int index = 0;
                    for (GetMasterMaxVersionRsp.UpdateModules updateModules : modules) {
                        if (!TextUtils.isEmpty(updateModules.getFeature())) {
                            sb.append(updateModules.getFeature());
                            if (index != modules.size() - 1) {
                                sb.append("\r\n");
                            }
                        }
                        index++;
                    }
                    updateMessage = sb.toString();
                    // The dialog opens only for a check the user started, and never while an
                    // update is already running. The tip dot is shown either way.
                    if (!silentUpdateCheck && !isMasterUpdating()) {
                        showUpdateDialog();
                    }
                    updateUpdateTip(true);
                } else {
                    masterHasUpdate = false;
                    // Only a check the user started reports that nothing needs updating. A quiet
                    // check just resets the tip and clears any recorded update start time.
                    if (!silentUpdateCheck) {
                        Toaster.show(R.string.master_need_not_update);
                    }
                    resetUpdatingTime();
                    updateUpdateTip(false);
                }
            } else {
                updateUpdateTip(false);
            }
        } else {
            updateUpdateTip(false);
        }
    }

    /**
     * If a dialog is already showing, nothing happens, so repeated checks do not stack dialogs. A
     * previous dialog that exists but is not showing is cancelled and replaced with a fresh one.
     */
    private void showUpdateDialog() {
        if (updateDialog == null || !updateDialog.isShowing()) {
            if (updateDialog != null) {
                updateDialog.cancel();
                updateDialog = null;
            }
            String info = TextUtils.isEmpty(updateMessage) ? getString(R.string
                    .update_default_info) : updateMessage;
            updateDialog = new UpdateMasterDialog(this);
            updateDialog.setMessageGravity(Gravity.LEFT);
            updateDialog.setTitle(R.string.update_pudding_title);
            updateDialog.setMessage(info);
            // Cancel has no listener, so it only closes the dialog.
            updateDialog.setCancel(R.string.butn_cancel, null);
            updateDialog.setConfirm(R.string.btn_now_update, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    forceUpdateMaster();
                }
            });
            updateDialog.show();
        }
    }

    /**
     * The outcome arrives in onForceUpdateMasterSuccess or onForceUpdateMasterFailed of
     * updateListener.
     */
    private void forceUpdateMaster() {
        updateModel.forceUpdateMaxVersion();
    }

    /**
     * Sets the dot and the tip for update available or not. refreshUpdatingUi then overrides the
     * tip with the updating text while an update runs.
     */
    private void updateUpdateTip(boolean hasUpdate) {
        if (hasUpdate) {
            updateDotImage.setVisibility(View.VISIBLE);
            updateTipText.setText(R.string.master_update_tip);
        } else {
            updateTipText.setText(R.string.master_need_not_update);
            updateDotImage.setVisibility(View.GONE);
        }
        refreshUpdatingUi();
    }

    private void refreshUpdatingUi() {
        if (isMasterUpdating()) {
            updateTipText.setText(R.string.master_updating);
            showUpdatingUi();
        }
    }

    private void toastMasterUpdating() {
        if (isMasterUpdating()) {
            Toaster.show(getString(R.string.master_updating));
        }
    }

    /**
     * Shows the version stored in preferences, last written by handleMaxVersion, rather than one
     * from a current reply.
     */
    private void showUpdatingUi() {
        updateTipText.setText(R.string.master_updating);
        String masterVersion = SharedPreferencesUtil.getMasterVersion();
        masterVersionText.setText(getString(R.string.master_version, masterVersion));
    }

    /**
     * The confirm listener sends the restart. DialogUtil builds the dialog with the master name.
     */
    private void showRestartDialog() {
        DialogUtil.showRestartMasterDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restartMaster();
            }
        }, masterDetail.getName());
    }

    /**
     * Sends a DeviceManager/Shutdown command to the current master with restart "true", timer "0"
     * and slient "false". The shared progress view stays up until either callback fires.
     */
    private void restartMaster() {
        try {
            EventAgent.onEvent("57");
            RestartMasterData reqData = new RestartMasterData();
            reqData.setMainctl(masterDetail.getId());
            reqData.setRestart("true");
            reqData.setTimer("0");
            reqData.setSlient("false");
            JuanHttpMasterCmd cmd = new JuanHttpMasterCmd();
            cmd.setAction("DeviceManager/Shutdown");
            cmd.setData(reqData);
            showProgress(R.string.restarting_master);
            apiHelper.sendMasterCmd(cmd, "SettingNomalActivity", new Response
                    .Listener<JuanRspData>() {
                @Override
                public void onResponse(JuanRspData response) {
                    EventAgent.onEvent("58");
                    Toaster.show(R.string.restart_master_sended);
                    hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgress();
                    EventAgent.onEvent("59");
                    // Errors are handled in this order: network failure first, then a message
                    // looked up in ErrorCodeData for the code, then a generic restart-failed text
                    // when there is no message or no ApiException.
                    ApiException apiException = Util.getApiException(error);
                    if (apiException != null) {
                        if (ErrorCodeData.NET_BAD_CODE == apiException.getErrorCode()) {
                            Toaster.show(R.string.network_disable);
                        } else {
                            String msg = ErrorCodeData.getErrorMsg(apiException.getErrorCode());
                            if (TextUtils.isEmpty(msg)) {
                                Toaster.show(R.string.restart_master_failed);
                            } else {
                                Toaster.show(msg);
                            }
                        }
                    } else {
                        Toaster.show(R.string.restart_master_failed);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * A manager is first asked whether messages should be cleared. Any other user goes straight to
     * a plain unbind confirmation.
     */
    private void onLogoutClicked() {
        if (AccountUtil.isManager()) {
            showManagerDeleteDialog();
        } else {
            showDeleteDialog(false);
        }
    }

    /**
     * clearMessage is captured here and passed to deleteMaster only after the user confirms.
     */
    private void showDeleteDialog(final boolean clearMessage) {
        DialogUtil.showDeleteMasterDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventAgent.onEvent("61");
                deleteMaster(clearMessage);
            }
        }, masterDetail.getName());
    }

    /**
     * The first listener passed to DialogUtil leads to an unbind that clears messages, the second
     * to one that keeps them. Both still ask for a final confirmation through showDeleteDialog.
     */
    private void showManagerDeleteDialog() {
        DialogUtil.showManagerDeleMaster(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDeleteDialog(true);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDeleteDialog(false);
            }
        });
    }

    /**
     * Unbinds the current user from the current master. The request's clear flag is set only when
     * clearMessage is true, and then carries AccountUtil.isManager(). On success every local trace
     * is removed: family dynamics when clearing, the home page cache, baby info and the master
     * itself. Then other screens are notified and all notifications are cleared.
     */
    private void deleteMaster(final boolean clearMessage) {
        try {
            UnbindPuddingReq reqData = new UnbindPuddingReq();
            if (clearMessage) {
                reqData.setClearMessage(AccountUtil.isManager());
            }
            final String masterId = AccountUtil.getCurrentMasterId();
            apiHelper.deleteMaster(reqData, "SettingNomalActivity", new Response
                    .Listener<JuanRspData>() {
                @Override
                public void onResponse(JuanRspData response) {
                    hideProgress();
                    if (clearMessage) {
                        AccountUtil.clearFamilyDynamicsData(masterId);
                    }
                    // Writes null under the master's home page key so that screen's cached data is
                    // dropped.
                    String key = HomePageDataManager.getInstance().getHomepageSharePreKey
                            (masterDetail.getId());
                    SharedPreferencesUtil.setStringValue(key, null);
                    AccountUtil.setCurrentBabyInfoData(masterDetail.getId(), null);
                    AccountUtil.deleteMaster(masterDetail);
                    IntentUtil.sendReceiverMasterUpdate();
                    NotifyUtil.clearAllNotify();

                    // If this was the last master, the add screen is started first. 500 ms later
                    // the local finish broadcast goes out and this activity closes. Otherwise only
                    // this activity closes.
                    if (AccountUtil.getMasterCount() == 0) {
                        IntentUtil.showPreAddPuddingActivity(SettingNomalActivity.this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LocalBroadcastManager.getInstance(getApplicationContext())
                                        .sendBroadcast(new Intent(".action.receiver.finishActivity"));
                                SettingNomalActivity.this.finish();
                            }
                        }, 500);
                    } else {
                        finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgress();
                    ApiException apiException = Util.getApiException(error);
                    if (apiException != null && ErrorCodeData.NET_BAD_CODE == apiException.getErrorCode()) {
                        Toaster.show(R.string.network_disable);
                    } else {
                        Toaster.show(R.string.del_master_failed);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * The dialog starts with the name currently displayed. Confirm trims the input and rejects
     * empty or whitespace-only text with a toast. It sends nothing when the trimmed name equals
     * the old one, so " Room " over "Room" makes no request.
     */
    private void showRenameDialog() {
        final String oldName = masterNameText.getText().toString();
        final InputDialog inputDialog = new InputDialog(this);
        try {
            inputDialog.setTitle(R.string.user_name_dialog_title);
            inputDialog.setHint(R.string.user_name_dialog_hint);
            inputDialog.setInput(oldName);
            inputDialog.setConfirm(R.string.butn_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String inputText = inputDialog.getInputText();
                    if (!TextUtils.isEmpty(inputText) && !TextUtils.isEmpty(inputText.trim())) {
                        String newName = inputText.trim();
                        if (!TextUtils.equals(oldName, newName)) {
                            renameMaster(newName);
                        }
                    } else {
                        Toaster.show(R.string.name_can_not_null);
                    }
                }
            });
            inputDialog.setCancel(R.string.butn_cancel, null);
            inputDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * On success the label, masterDetail and the cache all take the new name, and a master-update
     * broadcast is sent. Errors show their own texts for network, too-short name and code -2;
     * anything else gets a generic failure text.
     */
    private void renameMaster(final String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                EventAgent.onEvent("49");
                UpdateMasterName masterUpdateName = new UpdateMasterName();
                masterUpdateName.setMainctl(masterDetail.getId());
                masterUpdateName.setNewname(name);
                // A local progress view, not the shared one, so hideProgress does not close it.
                final ProgressView progressDialog = new ProgressView(SettingNomalActivity.this,
                        R.string.updating_name);
                progressDialog.show();
                apiHelper.updateMasterRemark(masterUpdateName, "SettingNomalActivity", new
                        Response.Listener<JuanRspData>() {
                    @Override
                    public void onResponse(JuanRspData response) {
                        progressDialog.hide();
                        masterNameText.setText(name);
                        masterDetail.setName(name);
                        AccountUtil.setMasterDetail(masterDetail);
                        IntentUtil.sendReceiverMasterUpdate();
                        EventAgent.onEvent("50");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hide();
                        ApiException apiException = Util.getApiException(error);
                        if (apiException != null && ErrorCodeData.NET_BAD_CODE == apiException.getErrorCode()) {
                            Toaster.show(R.string.network_disable);
                        } else if (apiException != null && ErrorCodeData.LEAST_TWO_CHAR_CODE == apiException.getErrorCode()) {
                            Toaster.show(R.string.update_failed_for_short_two_char);
                        } else if (apiException != null && -2 == apiException.getErrorCode()) {
                            Toaster.show(R.string.update_error);
                        } else if (apiException != null && ErrorCodeData.NET_BAD_CODE == apiException.getErrorCode()) {
                            Toaster.show(R.string.network_disable);
                        } else {
                            Toaster.show(R.string.update_failed);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * The requested status is the opposite of the cached value in masterDetail, not of the switch
     * view. The switch and the cache change only after success. Example: cached 1 sends status 0
     * with the off loading text, and success sets both to 0.
     */
    private void toggleMoveDetection() {
        try {
            JuanHttpMasterCmd cmd = new JuanHttpMasterCmd();
            final MasterStatusSwitch switchReq = new MasterStatusSwitch();
            switchReq.setMainctl(masterDetail.getId());
            if (masterDetail.getMoveDetection() == 1) {
                switchReq.setStatus(0);
            } else {
                switchReq.setStatus(1);
            }
            cmd.setAction("VideoMaster/moveDetection");
            cmd.setData(switchReq);
            ProgressView progress;
            // The loading, failure and success texts all key off the status being sent, so the on
            // and off paths stay consistent.
            if (switchReq.getStatus() == 1) {
                progress = new ProgressView(this, R.string.move_dete_on_loading);
            } else {
                progress = new ProgressView(this, R.string.move_dete_off_loading);
            }
            progress.show();
            final ProgressView progressFinal = progress;
            apiHelper.sendMasterCmd(cmd, "SettingNomalActivity", new
                    Response.Listener<JuanRspData>() {
                @Override
                public void onResponse(JuanRspData response) {
                    // An exception on the success path is only printed, which leaves the remaining
                    // steps undone without a report.
                    try {
                        progressFinal.hide();
                        if (switchReq.getStatus() == 1) {
                            moveDetectionSwitch.setSelected(true);
                            masterDetail.setMoveDetection(1);
                        } else {
                            moveDetectionSwitch.setSelected(false);
                            masterDetail.setMoveDetection(0);
                        }
                        AccountUtil.setMasterDetail(masterDetail);
                        Toaster.show(R.string.send_success);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressFinal.hide();
                    ApiException apiException = Util.getApiException(error);
                    if (apiException != null) {
                        if (ErrorCodeData.NET_BAD_CODE == apiException.getErrorCode()) {
                            Toaster.show(R.string.network_disable);
                        } else {
                            // A server message for the error code takes precedence. The generic on
                            // or off failure text is used only when no message exists.
                            String msg = ErrorCodeData.getErrorMsg(apiException.getErrorCode());
                            if (TextUtils.isEmpty(msg)) {
                                if (switchReq.getStatus() == 1) {
                                    Toaster.show(R.string.move_dete_on_failed);
                                } else {
                                    Toaster.show(R.string.move_dete_off_failed);
                                }
                            } else {
                                Toaster.show(msg);
                            }
                        }
                    } else {
                        if (switchReq.getStatus() == 1) {
                            Toaster.show(R.string.move_dete_on_failed);
                        } else {
                            Toaster.show(R.string.move_dete_off_failed);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Same flow as toggleMoveDetection, using action VideoMaster/userEnterRemind and the entry
     * reminder flag. Success also logs event "55" with switch 1 or 0.
     */
    private void toggleUserEnterRemind() {
        try {
            JuanHttpMasterCmd cmd = new JuanHttpMasterCmd();
            final MasterStatusSwitch switchReq = new MasterStatusSwitch();
            switchReq.setMainctl(masterDetail.getId());
            if (masterDetail.getUserEnterRemind() == 1) {
                switchReq.setStatus(0);
            } else {
                switchReq.setStatus(1);
            }
            cmd.setAction("VideoMaster/userEnterRemind");
            cmd.setData(switchReq);
            ProgressView progress;
            if (switchReq.getStatus() == 1) {
                progress = new ProgressView(this, R.string.user_enter_remind_on_loading);
            } else {
                progress = new ProgressView(this, R.string.user_enter_remind_off_loading);
            }
            progress.show();
            final ProgressView progressFinal = progress;
            apiHelper.sendMasterCmd(cmd, "SettingNomalActivity", new
                    Response.Listener<JuanRspData>() {
                @Override
                public void onResponse(JuanRspData response) {
                    try {
                        progressFinal.hide();
                        if (switchReq.getStatus() == 1) {
                            userEnterRemindSwitch.setSelected(true);
                            masterDetail.setUserEnterRemind(1);
                        } else {
                            userEnterRemindSwitch.setSelected(false);
                            masterDetail.setUserEnterRemind(0);
                        }
                        AccountUtil.setMasterDetail(masterDetail);
                        Map<String, String> map = new HashMap<>();
                        map.put("switch", (switchReq.getStatus() == 1 ? 1 : 0) + "");
                        EventAgent.onEvent("55", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    progressFinal.hide();
                    ApiException apiException = Util.getApiException(error);
                    if (apiException != null) {
                        if (ErrorCodeData.NET_BAD_CODE == apiException.getErrorCode()) {
                            Toaster.show(R.string.network_disable);
                        } else {
                            String msg = ErrorCodeData.getErrorMsg(apiException.getErrorCode());
                            if (TextUtils.isEmpty(msg)) {
                                if (switchReq.getStatus() == 1) {
                                    Toaster.show(R.string.user_enter_remind_on_failed);
                                } else {
                                    Toaster.show(R.string.user_enter_remind_off_failed);
                                }
                            } else {
                                Toaster.show(msg);
                            }
                        }
                    } else {
                        if (switchReq.getStatus() == 1) {
                            Toaster.show(R.string.user_enter_remind_on_failed);
                        } else {
                            Toaster.show(R.string.user_enter_remind_off_failed);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * enable comes from the inverse of the switch's current selection. Turning it on shows the
     * time row and recomputes the defense flag from the current time and the first guard window.
     * Turning it off hides the row and clears the defense flag. The cache is written after either
     * branch.
     */
    private void toggleControlDefence(final boolean enable) {
        try {
            ControlDefenceReq req = new ControlDefenceReq();
            req.setEnable(enable);
            ProgressView progress;
            if (enable) {
                progress = new ProgressView(this, R.string.start_control_deefencing);
            } else {
                progress = new ProgressView(this, R.string.stop_control_deefencing);
            }
            progress.show();
            final ProgressView progressFinal = progress;
            apiHelper.autoDenfense(req, "SettingNomalActivity", new Response
                    .Listener<JuanRspData>() {
                @Override
                public void onResponse(JuanRspData response) {
                    progressFinal.hide();
                    controlDefenceSwitch.setSelected(enable);
                    masterDetail.setAutoDenfense(enable);
                    if (enable) {
                        Toaster.show(R.string.start_control_deefence_succ);
                        defenceTimeLayout.setVisibility(View.VISIBLE);
                        ArrayList<GuardTime> guardTimes = masterDetail.getGuardTimes();
                        updateLocalDefence(guardTimes);
                    } else {
                        Toaster.show(R.string.stop_control_deefence_succ);
                        defenceTimeLayout.setVisibility(View.GONE);
                        masterDetail.setDefense(false);
                    }
                    AccountUtil.setMasterDetail(masterDetail);
                    Map<String, String> map = new HashMap<>();
                    map.put("switch", (enable ? 1 : 0) + "");
                    EventAgent.onEvent("54", map);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressFinal.hide();
                    ApiException apiException = Util.getApiException(error);
                    if (apiException != null && ErrorCodeData.NET_BAD_CODE == apiException.getErrorCode()) {
                        Toaster.show(R.string.network_disable);
                    } else {
                        if (enable) {
                            Toaster.show(R.string.start_control_deefence_fail);
                        } else {
                            Toaster.show(R.string.stop_control_deefence_fail);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Sets masterDetail's defense flag to whether the current time lies inside the first guard
     * window. With no window it logs and leaves the flag as it was. It does not write the cache
     * itself.
     */
    private void updateLocalDefence(ArrayList<GuardTime> guardTimes) {
        if (guardTimes == null || guardTimes.isEmpty()) {
            MLog.loge("updateLocDefence fail, param is null");
            return;
        }
        GuardTime guardTime = guardTimes.get(0);
        String currentTime = DateUtil.getCurrentTime();
        boolean currentTimeSection = Util.isCurrentTimeSection(currentTime, guardTime.getStart(),
                guardTime.getEnd());
        masterDetail.setDefense(currentTimeSection);
    }

    /**
     * The back arrow only finishes the activity.
     */
    private void initTitleBar() {
        TextView titleBar = (TextView) findViewById(R.id.title);
        titleBar.setText(R.string.title_setting_nomal);
        titleBar.setVisibility(View.VISIBLE);
        ImageView leftButn = (ImageView) findViewById(R.id.butn_left);
        leftButn.setImageResource(R.drawable.sel_butn_back);
        leftButn.setVisibility(View.VISIBLE);
        leftButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver and the tap timer are both stopped so neither outlives the activity.
        unregisterMasterReceiver();
        cancelTouchTimer();
    }

    /**
     * time is the section string chosen in the picker, and DateUtil splits it into start and end.
     * Empty input is only logged. On success the label shows the picked string, the guard times
     * become that single window, and the defense flag is recomputed for it.
     */
    private void setSecurityTime(final String time) {
        try {
            if (TextUtils.isEmpty(time)) {
                Log.e("SettingNomalActivity", "setSecurityTime refused,time is null");
            } else {
                final String startTime = DateUtil.getStartTime(time);
                final String endTime = DateUtil.getDefEndTime(time);
                SecurityTimeReq securityTimeReq = new SecurityTimeReq();
                securityTimeReq.setStart(startTime);
                securityTimeReq.setEnd(endTime);
                apiHelper.securitytime(securityTimeReq, "SettingNomalActivity", new Response
                        .Listener<JuanRspData>() {
                    @Override
                    public void onResponse(JuanRspData response) {
                        Toaster.show(R.string.update_security_time_succ);
                        controlTimeText.setText(time);
                        ArrayList<GuardTime> guardTimes = new ArrayList<>();
                        GuardTime guardTime = new GuardTime();
                        guardTime.setStart(startTime);
                        guardTime.setEnd(endTime);
                        guardTimes.add(guardTime);
                        masterDetail.setGuardTimes(guardTimes);
                        // The cache is written before updateLocalDefence changes the defense flag,
                        // so the stored copy gets that flag only on a later write.
                        AccountUtil.setMasterDetail(masterDetail);
                        updateLocalDefence(guardTimes);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ApiException apiException = Util.getApiException(error);
                        if (apiException != null && ErrorCodeData.NET_BAD_CODE == apiException.getErrorCode()) {
                            Toaster.show(R.string.network_disable);
                        } else {
                            Toaster.show(R.string.update_security_time_fail);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Every branch runs inside one try, so a failing handler is reported to Umeng instead of
     * crashing the screen.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.switch_move_dete:
                    toggleMoveDetection();
                    break;
                case R.id.switch_user_enter_remind:
                    toggleUserEnterRemind();
                    break;
                case R.id.layout_net_config:
                    IntentUtil.startConfigWifiSecondActivity(this, 2);
                    break;
                case R.id.layout_baby:
                    IntentUtil.startAddBabyInfoActivity(this, 2);
                    break;
                case R.id.layout_master_name:
                    showRenameDialog();
                    break;
                case R.id.layout_master_sound:
                    IntentUtil.showSettingSoundActivity(this);
                    break;
                case R.id.switch_control_defence:
                    // The state sent is the opposite of what the switch shows now.
                    toggleControlDefence(!controlDefenceSwitch.isSelected());
                    break;
                case R.id.layout_defence_time:
                    try {
                        EventAgent.onEvent("56");
                        // The picker defaults to the first stored guard window if one exists.
                        // Confirm passes its chosen section to setSecurityTime.
                        final TimePickerDialog picker = new TimePickerDialog(this);
                        ArrayList<GuardTime> guardTimes = masterDetail.getGuardTimes();
                        if (guardTimes != null && !guardTimes.isEmpty()) {
                            GuardTime guardTime = guardTimes.get(0);
                            String time = DateUtil.getSecTime(guardTime.getStart(), guardTime
                                    .getEnd());
                            picker.setDefault(time);
                        }
                        picker.setConfirm(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String time = picker.getSectionTimeArea();
                                setSecurityTime(time);
                            }
                        });
                        picker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.layout_master_update:
                    EventAgent.onEvent("60");
                    // A tap makes this check non-silent, so its result opens the dialog or shows a
                    // toast.
                    silentUpdateCheck = false;
                    if (isMasterUpdating()) {
                        toastMasterUpdating();
                    } else {
                        // Shows the pending-update tip right away from the previous result while
                        // the new check runs.
                        if (masterHasUpdate) {
                            updateUpdateTip(true);
                        }
                        checkMasterVersion();
                    }
                    break;
                case R.id.layout_master_info:
                    IntentUtil.showInfoActivity(this);
                    break;
                case R.id.layout_master_restart:
                    showRestartDialog();
                    break;
                case R.id.layout_master_version:
                    IntentUtil.showSettingAboutActivity(this);
                    break;
                case R.id.layout_master_logout:
                    // A manager with other users bound must hand over the role first. A manager
                    // alone, or any non-manager, goes to the unbind flow.
                    if (AccountUtil.isManager() && AccountUtil.getUserNum() > 1) {
                        showUnbindManagerDialog();
                    } else {
                        onLogoutClicked();
                    }
                    break;
                case R.id.switch_night_mode:
                    // Same inversion as the defence switch: the new state is the opposite of the
                    // current selection.
                    toggleNightMode(!nightModeSwitch.isSelected());
                    break;
                case R.id.layout_night_mode_time:
                    try {
                        // Defaults to the first stored night window and checks each level for null
                        // before reading it.
                        final TimePickerDialog picker = new TimePickerDialog(this);
                        NightMode nightMode = masterDetail.getNightMode();
                        if (nightMode != null) {
                            ArrayList<NightModeTime> nightModeTimes = nightMode.getNightModeTimes();
                            if (nightModeTimes != null && !nightModeTimes.isEmpty()) {
                                NightModeTime nightModeTime = nightModeTimes.get(0);
                                if (nightModeTime != null) {
                                    picker.setDefault(DateUtil.getSecTime(nightModeTime.getStart()
                                            , nightModeTime.getEnd()));
                                }
                            }
                        }
                        picker.setConfirm(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String time = picker.getSectionTimeArea();
                                setNightModeTime(time);
                            }
                        });
                        picker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Confirm without a chosen user only shows a toast and leaves the dialog open. With a user it
     * hides the dialog and starts the transfer.
     */
    private void showUnbindManagerDialog() {
        final UnbindManagerDialog dialog = new UnbindManagerDialog(this);
        dialog.setTitle(R.string.title_choose_manager);
        dialog.setCancel(R.string.butn_cancel, null);
        dialog.setConfirm(R.string.butn_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                User user = dialog.getTranUser();
                if (user == null) {
                    Toaster.show(R.string.must_choose_manager);
                } else {
                    dialog.hide();
                    transferManager(user);
                }
            }
        });
        dialog.show();
    }

    /**
     * On success the current user is unbound through deleteMaster(false), and the local user list
     * is updated: this account loses the manager flag and the target gains it. The error
     * USER_NOT_BIND_WITH_MC_CODE also drops the target from the local list.
     */
    private void transferManager(final User targetUser) {
        TransManagerReq reqData = new TransManagerReq();
        reqData.setOtherid(targetUser.getUserId());
        showProgress(R.string.transing_manager);
        apiHelper.transmgr(reqData, "SettingNomalActivity", new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                // On success the progress view stays up until deleteMaster's callbacks hide it. It
                // is hidden here only if this block throws.
                try {
                    Toaster.show(R.string.trans_succussed);
                    deleteMaster(false);
                    ArrayList<User> users = masterDetail.getUsers();
                    for (User user : users) {
                        // Users other than these two keep their flags.
                        if (AccountUtil.getUserId().equals(user.getUserId())) {
                            user.setManager(false);
                        } else if (targetUser.getUserId().equals(user.getUserId())) {
                            user.setManager(true);
                        }
                    }
                    AccountUtil.setMasterDetail(masterDetail);
                } catch (Exception e) {
                    hideProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                ApiException apiException = Util.getApiException(error);
                if (apiException != null && ErrorCodeData.NET_BAD_CODE == apiException.getErrorCode()) {
                    Toaster.show(R.string.network_disable);
                } else if (apiException != null && ErrorCodeData.USER_NOT_BIND_WITH_MC_CODE == apiException.getErrorCode()) {
                    Toaster.show(R.string.trans_filed_for_not_bind);
                    removeUserLocally(targetUser);
                } else {
                    Toaster.show(R.string.trans_filed);
                }
            }
        });
    }

    /**
     * Removal follows the list's equality rule. The list is written back and cached even when
     * nothing matched, and a null list or any other failure is only printed.
     */
    private void removeUserLocally(User user) {
        try {
            ArrayList<User> users = masterDetail.getUsers();
            users.remove(user);
            masterDetail.setUsers(users);
            AccountUtil.setMasterDetail(masterDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new view is built only when none is showing. Otherwise the visible one is reused and just
     * gets the new message. The dismiss listener clears the field so the next call builds a fresh
     * view.
     */
    private void showProgress(final int resId) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressView(this, resId);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressDialog = null;
                }
            });
        }
        progressDialog.setMessage(resId);
        showProgressIfNeeded();
    }

    /**
     * Skips show when the view is already on screen, so a repeated call does not show it twice.
     */
    private void showProgressIfNeeded() {
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (this.progressDialog != null) {
            progressDialog.hide();
        }
    }

    /**
     * Unregistering first means calling this twice never leaves two receivers registered.
     */
    private void registerMasterReceiver() {
        unregisterMasterReceiver();
        masterReceiver = new MasterStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(".action.receiver.updateMasterDetail");
        filter.addAction(".action.receiver.updateSetting");
        filter.addAction(".action.receiver.wifiChanged");
        filter.addAction(".action.receiver.masterOffline");
        filter.addAction(".action.receiver.masterOnline");
        filter.addAction(".action.receiver.autoDefenceOn");
        filter.addAction(".action.receiver.autoDefenceOFF");
        filter.addAction(".action.receiver.master.force_update_success");
        filter.addAction(".action.receiver.master.force_update_failed");
        // Registered on the activity rather than through LocalBroadcastManager, which only
        // deleteMaster uses for its finish broadcast.
        registerReceiver(masterReceiver, filter);
    }

    /**
     * Any exception from unregisterReceiver is swallowed. In that case the field keeps its value.
     */
    private void unregisterMasterReceiver() {
        try {
            if (masterReceiver != null) {
                unregisterReceiver(masterReceiver);
                masterReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests baby info with an empty JuanReqData. Only network errors are shown; other failures
     * pass silently.
     */
    private void loadBabyInfo() {
        ApiHelper.getInstance().getBabyInfo(new JuanReqData(), new Response.Listener<GetBabyInfoRsp>() {
            @Override
            public void onResponse(GetBabyInfoRsp response) {
                saveBabyInfo(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ApiException apiException = Util.getApiException(error);
                if (apiException != null && ErrorCodeData.NET_BAD_CODE == apiException.getErrorCode()) {
                    Toaster.show(R.string.network_disable);
                }
            }
        });
    }

    /**
     * Stores the first returned baby info under the current master id in the serialized map,
     * creating the map when none is stored. A null or empty list changes nothing. A null first
     * entry is still written under the key.
     */
    private void saveBabyInfo(GetBabyInfoRsp rsp) {
        if (rsp != null) {
            List<BabyInfoData> data = rsp.getData();
            if (data != null && data.size() > 0) {
                Map<String, BabyInfoData> babyInfoDataMap = SerialUtil.readBabyInfoDataList();
                if (babyInfoDataMap == null) {
                    babyInfoDataMap = new HashMap<>();
                }
                BabyInfoData babyInfoData = data.get(0);
                if (babyInfoData != null) {
                    babyNameText.setText(babyInfoData.getNickname());
                }
                babyInfoDataMap.put(masterDetail.getId(), babyInfoData);
                SerialUtil.writeBabyInfoDataList(babyInfoDataMap);
            }
        }
    }

    /**
     * Counts onTouch calls on the root container to unlock the about row. Each call first checks
     * whether the previous timer fired, meaning over a second passed since the last call, and if
     * so starts counting again from zero. Then it rearms the timer and counts. Example: calls one
     * to four close together, a pause over a second, then more calls: the next call counts as 1,
     * not 5.
     */
    private View.OnTouchListener versionTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!versionShown) {
                if (touchExpired) {
                    MLog.logd("SettingNomalActivity", "reset touch count");
                    touchCount = 0;
                }
                startTouchTimer();
                touchCount++;
                // The fifth call shows a hint and the seventh unlocks. Both compare with ==, so
                // once versionShown is true nothing here runs again.
                if (touchCount == 5) {
                    Toaster.show("还需要2步显示版本");
                }
                if (touchCount == 7) {
                    Toaster.show("你当前已经可以查看版本");
                    SharedPreferencesUtil.setSettingShowVersion();
                    aboutLayout.setVisibility(View.VISIBLE);
                    versionShown = true;
                }
            }
            // Returning false leaves the event unconsumed, so the container's normal touch
            // handling goes on.
            return false;
        }
    };
    /**
     * Receives UpdateModel results, and each method calls the base implementation first.
     */
    private OnUpdateSimpleLister updateListener = new OnUpdateSimpleLister() {
        @Override
        public void onCheckMasterMaxVersionSuccess(GetMasterMaxVersionRsp rsp) {
            super.onCheckMasterMaxVersionSuccess(rsp);
            handleMaxVersion(rsp);
            // Cleared after handleMaxVersion has run, so the first quiet check stays quiet while
            // later results are reported.
            silentUpdateCheck = false;
        }

        @Override
        public void onCheckMasterMaxVersionFailed(VolleyError error) {
            super.onCheckMasterMaxVersionFailed(error);
            ApiException apiException = Util.getApiException(error);
            // A network failure only shows a toast and leaves silentUpdateCheck and the tip as
            // they were. Other failures show the cached version and reset the tip.
            if (apiException != null && ErrorCodeData.NET_BAD_CODE == apiException.getErrorCode()) {
                Toaster.show(R.string.network_disable);
            } else {
                if (isMasterUpdating()) {
                    toastMasterUpdating();
                } else if (!silentUpdateCheck) {
                    Toaster.show(R.string.check_master_version_fail);
                }
                masterVersionText.setText(getString(R.string.master_version, SharedPreferencesUtil
                        .getMasterVersion()));
                silentUpdateCheck = false;
                updateUpdateTip(false);
            }
        }

        @Override
        public void onForceUpdateMasterSuccess(JuanRspData data) {
            super.onForceUpdateMasterSuccess(data);
            String version = SharedPreferencesUtil.getMasterVersion();
            masterVersionText.setText(getString(R.string.master_version, version));
            Toaster.show(R.string.send_master_update_success);
            MLog.logi("SettingNomalActivity", "send master update cmd success");
            // Records when the update command was sent. refreshUpdatingUi then shows the updating
            // tip if isMasterUpdating reports a running update.
            SharedPreferencesUtil.setMasterUpdingStartTime(System.currentTimeMillis());
            refreshUpdatingUi();
        }

        @Override
        public void onForceUpdateMasterFailed(VolleyError error) {
            super.onForceUpdateMasterFailed(error);
            Toaster.show(R.string.send_master_update_fail);
            MLog.loge("SettingNomalActivity", "send master update cmd fail");
        }
    };

    /**
     * Cancelling first resets touchExpired, so after this call it turns true only if no further
     * touch arrives within 1000 ms. The flag is written on the Timer thread and read on the UI
     * thread.
     */
    private void startTouchTimer() {
        cancelTouchTimer();
        touchTimer = new Timer();
        touchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                touchExpired = true;
            }
        }, 1000);
    }

    private void cancelTouchTimer() {
        if (touchTimer != null) {
            touchExpired = false;
            touchTimer.cancel();
            touchTimer = null;
        }
    }

    /**
     * Sends type toggle with the new state, together with the current night windows when a
     * NightMode is cached. On success the switch and time row follow enable. The state string
     * changes only if masterDetail already has a NightMode. Then the cache is written and a
     * night-mode broadcast is sent.
     */
    private void toggleNightMode(final boolean enable) {
        try {
            NightModeSetReq req = new NightModeSetReq();
            req.setType("toggle");
            req.setState(enable ? "1" : "0");
            NightMode nightMode = masterDetail.getNightMode();
            if (nightMode != null) {
                req.setNightModeTimes(nightMode.getNightModeTimes());
            }
            ProgressView progress;
            if (enable) {
                progress = new ProgressView(this, R.string.start_night_modeing);
            } else {
                progress = new ProgressView(this, R.string.stop_night_modeing);
            }
            progress.show();
            final ProgressView progressFinal = progress;
            apiHelper.setNightMode(req, "SettingNomalActivity", new Response
                    .Listener<JuanRspData>() {
                @Override
                public void onResponse(JuanRspData response) {
                    progressFinal.hide();
                    nightModeSwitch.setSelected(enable);
                    if (enable) {
                        Toaster.show(R.string.start_night_mode_succ);
                        nightModeTimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        Toaster.show(R.string.stop_night_mode_succ);
                        nightModeTimeLayout.setVisibility(View.GONE);
                    }
                    NightMode nightMode = masterDetail.getNightMode();
                    if (nightMode != null) {
                        nightMode.setState(enable ? "1" : "0");
                        masterDetail.setNightMode(nightMode);
                    }
                    AccountUtil.setMasterDetail(masterDetail);
                    IntentUtil.sendReceiverNightModeUpdate();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressFinal.hide();
                    ApiException apiException = Util.getApiException(error);
                    if (apiException != null && ErrorCodeData.NET_BAD_CODE == apiException.getErrorCode()) {
                        Toaster.show(R.string.network_disable);
                    } else {
                        String failMsg;
                        if (enable) {
                            failMsg = getResources().getString(R.string.start_night_mode_fail);
                        } else {
                            failMsg = getResources().getString(R.string.stop_night_mode_fail);
                        }
                        // The on or off text is passed to VolleyErrorHelper as the default message
                        // for this error.
                        failMsg = VolleyErrorHelper.getMessage(SettingNomalActivity.this, error,
                                failMsg);
                        Toaster.show(failMsg);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Sends type settime with state "1" and one window built from the picker string. On success
     * the label shows that string, and a NightMode is created if none was cached. Its state is set
     * to "1" and its windows replaced, then the cache write and broadcast follow.
     */
    private void setNightModeTime(final String time) {
        try {
            if (TextUtils.isEmpty(time)) {
                Log.e("SettingNomalActivity", "setNightModeTime refused,time is null");
            } else {
                final String startTime = DateUtil.getStartTime(time);
                final String endTime = DateUtil.getDefEndTime(time);
                NightModeSetReq req = new NightModeSetReq();
                req.setType("settime");
                req.setState("1");
                // Final so the success callback stores exactly the list that was sent.
                final ArrayList<NightModeTime> nightModeTimes = new ArrayList<>();
                NightModeTime nightModeTime = new NightModeTime();
                nightModeTime.setStart(startTime);
                nightModeTime.setEnd(endTime);
                nightModeTimes.add(nightModeTime);
                req.setNightModeTimes(nightModeTimes);
                apiHelper.setNightMode(req, "SettingNomalActivity", new Response
                        .Listener<JuanRspData>() {
                    @Override
                    public void onResponse(JuanRspData response) {
                        Toaster.show(R.string.update_security_time_succ);
                        nightModeTimeText.setText(time);
                        NightMode nightMode = masterDetail.getNightMode();
                        if (nightMode == null) {
                            nightMode = new NightMode();
                        }
                        nightMode.setState("1");
                        nightMode.setNightModeTimes(nightModeTimes);
                        masterDetail.setNightMode(nightMode);
                        AccountUtil.setMasterDetail(masterDetail);
                        IntentUtil.sendReceiverNightModeUpdate();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ApiException apiException = Util.getApiException(error);
                        if (apiException != null && ErrorCodeData.NET_BAD_CODE == apiException.getErrorCode()) {
                            Toaster.show(R.string.network_disable);
                        } else {
                            Toaster.show(R.string.update_security_time_fail);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Handles the actions registered in registerMasterReceiver. A detail update rebinds listeners
     * and redraws everything, and online or offline redraws. A Wi-Fi change swaps in only a
     * non-empty SSID. Auto defence on or off updates the cache without touching the switch.
     */
    class MasterStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (".action.receiver.updateMasterDetail".equals(intent.getAction())) {
                    bindListeners();
                    refreshMasterInfo();
                } else if (".action.receiver.masterOffline".equals(intent.getAction()) ||
                        ".action.receiver.masterOnline".equals(intent.getAction())) {
                    refreshMasterInfo();
                } else if (".action.receiver.wifiChanged".equals(intent.getAction())) {
                    String ssid = intent.getStringExtra("EXTRA_WIFI_SSID");
                    if (!TextUtils.isEmpty(ssid)) {
                        masterWifiText.setText(ssid);
                    }
                } else if (".action.receiver.autoDefenceOn".equals(intent.getAction())) {
                    masterDetail.setAutoDenfense(true);
                    AccountUtil.setMasterDetail(masterDetail);
                } else if (".action.receiver.autoDefenceOFF".equals(intent.getAction())) {
                    masterDetail.setAutoDenfense(false);
                    AccountUtil.setMasterDetail(masterDetail);
                } else if (".action.receiver.master.force_update_success".equals(intent.getAction
                        ())) {
                    masterHasUpdate = false;
                    // Both force-update results run a quiet recheck, so the result updates the tip
                    // and version label but opens no dialog or toast.
                    silentUpdateCheck = true;
                    checkMasterVersion();
                } else if (".action.receiver.master.force_update_failed".equals(intent.getAction
                        ())) {
                    masterHasUpdate = false;
                    silentUpdateCheck = true;
                    checkMasterVersion();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(getApplicationContext(), e);
            }
        }
    }
}
