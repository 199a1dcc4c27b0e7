/*
 * Lets the user pick or type a Wi-Fi name and password and passes both on to the next
 * configuration page after a volume dialog. onCreate reads a flag from the intent, wires the input
 * fields and scroll view, logs an event chosen by that flag, starts a Wi-Fi scan in the background
 * and prefills the name with the current SSID. The scan callbacks write shared fields
 * (scanResults, hasScanResults, searchFailed), which the name field's icon reads later to choose
 * between a network chooser, a settings prompt or a toast. A local broadcast receiver, registered
 * in onCreate and removed in onDestroy, closes the page when the configuration flow is ended.
 */
package com.minonix.aklpudding.configwifi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.configwifi.helper.ConfigWifiHelper;
import com.minonix.aklpudding.dialog.ChoiceWifiDialog;
import com.minonix.aklpudding.dialog.CustomDialog;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.task.OnTaskExecuteListener;
import com.minonix.aklpudding.task.SearchMasterForConfigWifiTask;
import com.minonix.aklpudding.util.DialogUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.TaskUtils;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.util.ViewUtil;
import com.minonix.aklpudding.util.WifiController;
import com.minonix.aklpudding.view.CustomEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ConfigWifiSecondActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Defaults to 1 when the intent has no extra. With 1, initData logs event "4" and the
     * go-to-first-page broadcast closes this page; any other value logs "51" and that broadcast is
     * ignored. It is also forwarded to the third page.
     */
    private int mInitFlag = 1; // 标志位。
    private InputMethodManager inputMethodManager;
    private ScrollView scrollView;

    private View wifiIconView;
    private TextView sendConfigButton;
    private CustomEditText wifiNameInput;
    private CustomEditText wifiPwdInput;

    private ExitReceiver exitReceiver;

    /**
     * Stays null until a scan returns a non-empty list, and also when the hotspot is on or the
     * scan fails; it then holds one entry per SSID.
     */
    private List<ScanResult> scanResults;
    /**
     * Set when the device's hotspot is on, in which case no scan runs at all.
     */
    private boolean apModeEnabled = false;
    /**
     * True only after a scan has returned a non-empty list.
     */
    private boolean hasScanResults = false;
    /**
     * Starts false, so the first tap on the eye icon shows the password as plain text; the flag
     * flips after every tap, so the next tap masks it again.
     */
    private boolean passwordHidden = false;
    private boolean searchFailed = false; // 扫描是否异常。

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_configwifi_second);
        // readInitFlag must run before initData, which reads mInitFlag, and initViews must run
        // before initData, whose prefill writes into wifiNameInput.
        readInitFlag();
        initViews();
        initTitleBar();
        initData();
        registerExitReceiver();
    }

    private void readInitFlag() {
        Intent intent = getIntent();
        if (null != intent) {
            mInitFlag = intent.getIntExtra("EXTRA_INIT_FLAG", 1);
        }
    }

    private void initViews() {
        wifiIconView = findViewById(R.id.pudding_wifi_iv);
        // When the stored window height is still 0, ViewUtil.initSize runs first so that the
        // comparison below does not read the unset value. The icon is shown only for heights above
        // 1000; a height of 800 hides it.
        if (AppConfig.WINDOW_HEIGHT == 0) {
            ViewUtil.initSize();
        }

        if (AppConfig.WINDOW_HEIGHT > 1000) {
            wifiIconView.setVisibility(View.VISIBLE);
        } else {
            wifiIconView.setVisibility(View.GONE);
        }
        wifiNameInput = (CustomEditText) findViewById(R.id.wifi_name);

        wifiNameInput.setInputHandleIconSrc(R.drawable.icon_wifi_more);

        wifiNameInput.setInputHandleIconVisibility(View.VISIBLE);

        wifiNameInput.setInputSelectAllOnFocus(false);

        wifiPwdInput = (CustomEditText) findViewById(R.id.wifi_pwd);

        wifiPwdInput.setInputHandleIconSrc(R.drawable.icon_eye_on);

        wifiPwdInput.setInputHandleIconVisibility(View.VISIBLE);

        sendConfigButton = (TextView) findViewById(R.id.butn_send_config);
        sendConfigButton.setOnClickListener(this);

        wifiNameInput.setInputClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // scrollView is assigned further down in this method, but the field is only read
                // when the runnable runs, after a click. The 200 ms delay comes before the smooth
                // scroll to 130 dp; the password field uses 180 dp.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, (int) Util.dip2px(130));
                    }
                }, 200);
            }
        });

        wifiPwdInput.setInputClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, (int) Util.dip2px(180));
                    }
                }, 200);
            }
        });

        // set wifi name icon
        wifiNameInput.setInputHandleIconClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onWifiNameIconClick();
            }
        });

        // set wifi password icon
        wifiPwdInput.setInputHandleIconClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });

        // scroll view
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        scrollView.setOnTouchListener(this);

        // Used only by onTouch to hide the soft keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.select_net_work));
        title.setVisibility(View.VISIBLE);

        ImageView exitIcon = (ImageView) findViewById(R.id.butn_left);
        exitIcon.setImageResource(R.drawable.sel_butn_back);
        exitIcon.setVisibility(View.VISIBLE);
        exitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
    }

    private void initData() {
        if (mInitFlag == 1) {
            EventAgent.onEvent("4");
        } else {
            EventAgent.onEvent("51");
        }
        searchConfigWifiMasters();
        fillCurrentSsid();
    }

    /**
     * With the hotspot on, the method sets apModeEnabled and returns before scanning, so
     * hasScanResults stays false. Otherwise the task runs through TaskUtils with a single false
     * argument. Any exception thrown while setting up is reported to analytics rather than raised.
     */
    private void searchConfigWifiMasters() {
        try {
            WifiController controller = new WifiController(getApplicationContext());
            if (controller.isWifiApEnabled()) {
                apModeEnabled = true;
                return;
            }
            apModeEnabled = false;
            SearchMasterForConfigWifiTask searchtask = new SearchMasterForConfigWifiTask(getApplicationContext(),
                    new OnTaskExecuteListener() {
                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        public void onSucceed(Object data) {
                            super.onSucceed(data);
                            // A null or empty list returns early, leaving hasScanResults false and
                            // searchFailed unchanged, so the name icon keeps showing the searching
                            // toast.
                            List<ScanResult> list = (List<ScanResult>) data;
                            if (null == list || list.isEmpty()) {
                                return;
                            }
                            List<String> ssids = new ArrayList<String>();
                            // The first ScanResult seen for each SSID is kept in scan order. For
                            // example, results [A, B, A] give ssids [A, B] and scanResults [first
                            // A, B].
                            for (ScanResult sr : list) {
                                String ssid = sr.SSID;
                                if (ssids.contains(ssid)) {
                                    // 去重复
                                    continue;
                                }
                                ssids.add(ssid);
                                if (null == scanResults) {
                                    scanResults = new ArrayList<ScanResult>();
                                }
                                scanResults.add(sr);
                            }
                            hasScanResults = true;
                            searchFailed = false;
                        }

                        @Override
                        public void onFailed(Throwable error) {
                            super.onFailed(error);
                            // Setting searchFailed lets a later tap on the name icon show the same
                            // settings dialog again.
                            searchFailed = true;
                            showLoadFailedDialog();
                            // The toast text is chosen in order: the message mapped from the error
                            // code, then the exception's own description when no mapping exists,
                            // then a generic string when the error is not an ApiException.
                            ApiException exception = Util.getApiException(error);
                            if (null != exception) {
                                String errorDetail = ErrorCodeData.getErrorMsg(exception.getErrorCode());
                                if (TextUtils.isEmpty(errorDetail)) {
                                    Toaster.show(exception.getErrorDesc());
                                    MLog.logd(O_TAG, getString(R.string.tip_config_wifi_failed) + ";"
                                            + exception.getErrorDesc());
                                } else {
                                    Toaster.show(errorDetail);
                                    MLog.logd(O_TAG, getString(R.string.tip_config_wifi_failed) + ";" + errorDetail);
                                }
                            } else {
                                Toaster.show(R.string.tip_config_wifi_failed);
                                MLog.logd(O_TAG, getString(R.string.tip_config_wifi_failed));
                            }
                        }
                    });
            TaskUtils.execute(searchtask, new Boolean[] { false });
        } catch (Exception e) {
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    private void showLoadFailedDialog() {
        try {
            // Cancel has no listener. Confirm opens the system settings screen with request code
            // 0.
            CustomDialog cd = new CustomDialog(this);
            cd.setMessage(R.string.msg_wifi_load_failed);
            cd.setCancel(R.string.butn_cancel, null);
            cd.setConfirm(R.string.butn_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, 0);
                }
            });
            cd.show();
        } catch (Exception e) {
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    private void fillCurrentSsid() {
        try {
            WifiController controller = new WifiController(this);
            // A null or empty SSID leaves the name field unchanged, because setWifiName ignores
            // it.
            String ssid = controller.getSSID();
            setWifiName(ssid);
            if (null != ssid) {
                wifiNameInput.setSelectionToEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every non-empty name set here, from the prefill or from the chooser, passes through the 5G
     * check.
     */
    private void setWifiName(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            wifiNameInput.setText(ssid);
            wifiNameInput.setSelectionToEnd();
            show5GWarning();
        }
    }

    private void showScanResultDialog() {
        try {
            // The dialog receives the deduplicated list and the name now in the field. On confirm,
            // the checked result's SSID replaces the name only when it is non-empty.
            DialogUtil.showConfigWifiDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ChoiceWifiDialog cwf = (ChoiceWifiDialog) dialog;
                    ScanResult sr = cwf.getCheckedWifiScanResult();
                    if (null != sr && !TextUtils.isEmpty(sr.SSID)) {
                        setWifiName(sr.SSID);
                    }
                }
            }, scanResults, wifiNameInput.getText().toString());
        } catch (Exception e) {
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Checks run in this order: the hotspot, then scan results, then scan failure; with none of
     * these the scan is treated as still running.
     */
    private void onWifiNameIconClick() {
        if (apModeEnabled) {
            Toaster.show(R.string.wifi_ap_open);
        } else if (hasScanResults) {
            showScanResultDialog();
        } else if (searchFailed) {
            showLoadFailedDialog();
        } else {
            Toaster.show(R.string.searching_wifi);
        }
    }

    private void togglePasswordVisibility() {
        // The text is read before the transformation changes so that the cursor is moved to the
        // end only when there is something to move past.
        String pwdStr = wifiPwdInput.getText().toString();
        if (!passwordHidden) {
            wifiPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            wifiPwdInput.setInputHandleIconSrc(R.drawable.icon_eye_off);
        } else {
            wifiPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            wifiPwdInput.setInputHandleIconSrc(R.drawable.icon_eye_on);
        }
        if (!TextUtils.isEmpty(pwdStr)) {
            // 移动光标
            wifiPwdInput.setSelectionToEnd();
        }
        passwordHidden = !passwordHidden;
    }

    private void exitPage() {
        finish();
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * 检查是否要提示音量过低
     */
    private void checkVolumeAndGoNext(final String wifiName_, final String wifiPwd_) {
        // Either way, tapping the dialog button starts the third page with the flag, name and
        // password. Only the dialog texts differ: a false return from increaseConfigWifiVoice
        // gives the low-volume warning, and true gives the general volume tip.
        if (!ConfigWifiHelper.getInstance().increaseConfigWifiVoice()) {
            DialogUtil.showIKnowDialog(ConfigWifiSecondActivity.this, getResources().getString(
                    R.string.config_net_low_volume_title), getResources().getString(R.string.config_net_low_volume_msg),
                    getResources().getString(R.string.butn_iknow), new Runnable() {
                        @Override
                        public void run() {
                            IntentUtil.startConfigWifiThirdActivity(ConfigWifiSecondActivity.this, mInitFlag,
                                    wifiName_, wifiPwd_);
                        }
                    });
        } else {
            // 音量提示
            DialogUtil.showIKnowDialog(ConfigWifiSecondActivity.this,
                    getResources().getString(R.string.config_net_volume_tip_title), getResources().getString(
                            R.string.config_net_volume_tip_msg), getResources().getString(R.string.i_knoew_next),
                    new Runnable() {
                        @Override
                        public void run() {
                            IntentUtil.startConfigWifiThirdActivity(ConfigWifiSecondActivity.this, mInitFlag,
                                    wifiName_, wifiPwd_);
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.butn_send_config:
            final String wifiName = wifiNameInput.getText().toString();
            final String wifiPwd = wifiPwdInput.getText().toString();

            // A name that is empty or only whitespace is rejected; for example "   " trims to
            // empty and shows the toast.
            if (TextUtils.isEmpty(wifiName) || TextUtils.isEmpty(wifiName.trim())) {
                Toaster.show(R.string.wifi_name_not_null);
                return;
            }

            // A blank password is not refused: the dialog's confirm action still continues the
            // flow. It passes the untrimmed password, just as the name is passed untrimmed.
            if (TextUtils.isEmpty(wifiPwd) || TextUtils.isEmpty(wifiPwd.trim())) {
                DialogUtil.showWifiPwdIsNullDialog(ConfigWifiSecondActivity.this, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkVolumeAndGoNext(wifiName, wifiPwd);
                    }
                });
                return;
            }

            // 检查音量，看是否应该进行音量提示
            checkVolumeAndGoNext(wifiName, wifiPwd);
            break;
        default:
            break;
        }
    }

    /**
     * The match is a case-sensitive substring test on the field's text, so "Home-5G" triggers the
     * dialog and "home-5g" does not. Both button listeners are empty, so the field keeps its name
     * whichever button is chosen.
     */
    private void show5GWarning() {
        String wifiName = wifiNameInput.getText().toString();
        if (wifiName.contains("5G")) {
            CustomDialog cd = new CustomDialog(this);
            cd.setTitle(this.getString(R.string.title_5g_tip));
            cd.setMessage(getString(R.string.message_5g_tip));
            cd.setConfirm(R.string.continue_next, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            cd.setCancel(R.string.reset_config, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            cd.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver from mBaseHelper is held only between onResume and onPause.
        mBaseHelper.registInvatedReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBaseHelper.unRegistInvatedReceiver(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any finger-down inside the scroll view hides the keyboard when the focused view has a
        // window token. Returning false leaves the event unconsumed, so scrolling still works.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && null != getCurrentFocus().getWindowToken()) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the receiver here pairs with its registration in onCreate, so it is not kept
        // after the page is destroyed.
        unregisterExitReceiver();
    }

    // 一个配网页面的事件广播接收者。
    private void registerExitReceiver() {
        // Both actions go to one receiver through LocalBroadcastManager, so only broadcasts sent
        // inside this app reach it.
        exitReceiver = new ExitReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(".action.finish.all.configwork");
        filter.addAction(".action.go.to.first_config_page");
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, filter);
    }

    private void unregisterExitReceiver() {
        // Clearing the field after unregistering makes a second call do nothing.
        if (null != exitReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }
    }

    /**
     * The two checks run independently. The finish-all action always closes the page, while the
     * go-to-first-page action closes it only when mInitFlag is 1.
     */
    class ExitReceiver extends BroadcastReceiver {

        private ExitReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到结束配网流程的广播
            if (".action.finish.all.configwork".equals(intent.getAction())) {
                exitPage();
            }

            if (mInitFlag == 1
                    && ".action.go.to.first_config_page".equals(intent.getAction())) {
                exitPage();
            }
        }
    }
}
