/*
 * Runs the last Wi-Fi setup step: it shows a connecting animation, polls the server for the
 * configuration result, and then either records the result and moves on or shows a failure dialog.
 * onCreate reads the flow flag and Wi-Fi extras, then posts MSG_CONNECTING after 100 ms, and
 * showConnecting schedules the first query 5 s later. queryConfigResult reschedules itself through
 * the handler, carrying the attempt number in Message.arg1, until a response with data arrives or
 * the retry limit is reached. handleConfigResult branches on initFlag to update stored details,
 * and MSG_CONNECT_RESULT, posted 800 ms after the success view, picks the next screen.
 */
package com.minonix.aklpudding.configwifi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.configwifi.helper.ConfigWifiHelper;
import com.minonix.aklpudding.model.GetConfigWifiResultReq;
import com.minonix.aklpudding.model.GetConfigWifiResultRsp;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.DialogUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;

/**
 * 配网最后一步，配网结果
 */
public class ConfigWifiFifthActivity extends BaseActivity {

    private View animRl1;
    private TextView tipsText1, tipsText2;
    private View anim1, anim3;
    private ImageView anim2Image, anim4Image;
    private AnimationDrawable anim2Drawable, anim4Drawable;
    /**
     * wifiSsid and wifiPwd come from the starting intent and stay null if the extras are absent;
     * userId is sent as the sender of every result query.
     */
    private String wifiSsid, wifiPwd, userId;
    /**
     * Selects the flow: 1 saves a new MasterDetail and opens the add-baby screen, 2 updates the
     * Wi-Fi name of a stored one and closes the setup pages; any other value skips both branches
     * but still shows the success view.
     */
    private int initFlag = 1; //配网流程

    private int retryCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_configwifi_fifth);

        // Must run before the delayed MSG_CONNECTING and any query, since the handler branches on
        // initFlag and a success result stores wifiSsid.
        readIntentExtras();
        initViews();
        initTitleBar();
        // Read once here; every later query sends this cached value.
        loadUserId();
        // Posted rather than run at once, so the connecting text and frame animations start about
        // 100 ms later from the handler's message loop.
        startConnectingDelayed();
        // Stays registered until onDestroy, so the finish broadcasts still close this page while
        // it is paused.
        registerFinishReceiver();

        // Sent with the context's global sendBroadcast, not LocalBroadcastManager, so only
        // receivers registered with a context for this action get it.
        sendBroadcast(new Intent("BROADCAST_HOMEPAGE_TOOGLE"));
    }

    /**
     * 延迟100毫秒显示连接状态
     */
    private void startConnectingDelayed() {
        handler.sendMessageDelayed(handler.obtainMessage(MSG_CONNECTING), 100);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            initFlag = intent.getIntExtra("EXTRA_INIT_FLAG", 1);
            wifiSsid = intent.getStringExtra("EXTRA_WIFI_SSID");
            wifiPwd = intent.getStringExtra("EXTRA_WIFI_PWD");
        }
    }

    private void initViews() {
        animRl1 = findViewById(R.id.anim_rl1);
        anim1 = findViewById(R.id.anim1);
        anim2Image = (ImageView) findViewById(R.id.anim2);
        anim3 = findViewById(R.id.anim3);
        anim4Image = (ImageView) findViewById(R.id.anim4);

        tipsText1 = (TextView) findViewById(R.id.tips_tv1);
        tipsText2 = (TextView) findViewById(R.id.tips_tv2);

        tipsText1.setVisibility(View.GONE);
        tipsText2.setVisibility(View.GONE);

        // The cast needs the ImageView's source drawable to be an AnimationDrawable;
        // setOneShot(false) makes the frames loop until showConnectSuccess stops them.
        anim2Drawable = (AnimationDrawable) anim2Image.getDrawable();
        anim2Drawable.setOneShot(false);

        anim4Drawable = (AnimationDrawable) anim4Image.getDrawable();
        anim4Drawable.setOneShot(false);

    }

    private void initTitleBar() {
        TextView title = (TextView)findViewById(R.id.title);
        title.setText("连接网络");
        title.setVisibility(View.VISIBLE);
        ImageView back = (ImageView)findViewById(R.id.butn_left);
        back.setImageResource(R.drawable.sel_butn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
    }

    private void loadUserId() {
        userId = AccountUtil.getUserId();
    }

    /**
     * MSG_CONNECTING runs showConnecting, MSG_CONFIG_WIFI_RESULT runs one query with arg1 as the
     * attempt number, and MSG_CONNECT_RESULT carries the master id in obj and opens the next
     * screen.
     */
    private static final int MSG_CONNECTING = 2;
    private static final int MSG_CONFIG_WIFI_RESULT = 3;   //查询配网结果
    private static final int MSG_CONNECT_RESULT = 4;    //获取配网结果之后

    /**
     * With the limit of 20, attempts 0 through 20 make at most 21 queries, each posted 5 s after
     * the previous step, so the failure dialog appears after about 105 s plus request time.
     */
    private static final int DELAY_TIME = 5000; //5秒询问一次配网结果

    private static final int RETRY_LIMIT = 20; //重试次数

    /**
     * Built with the no-argument constructor during field setup, so it is bound to the thread
     * creating the activity, and all polling, view updates and navigation run on that looper.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CONFIG_WIFI_RESULT: {
                    queryConfigResult(msg.arg1);
                }
                break;
                // obj is the mainctl value from the result; this arrives 800 ms after
                // showConnectSuccess, so the success view is seen before leaving.
                case MSG_CONNECT_RESULT: {
                    if (initFlag == 1) {
                        String masterId = (String)msg.obj;
                        IntentUtil.startAddBabyInfoActivity(ConfigWifiFifthActivity.this, initFlag, masterId);
                    }
                    if (initFlag == 2) {
                        ConfigWifiHelper.getInstance().closeAllConfigNetworkActivity(ConfigWifiFifthActivity.this);
                    }
                    break;
                }
                case MSG_CONNECTING: {
                    showConnecting();
                }
                break;
                default:
                    break;
            }
        }
    };

    private void showConnecting() {
        tipsText1.setVisibility(View.GONE);
        tipsText1.setVisibility(View.VISIBLE);
        tipsText1.setText("布丁正在连接网络");
        tipsText2.setVisibility(View.VISIBLE);
        tipsText2.setText("连接过程大约需要1-2分钟，请耐心等待");
        anim2Drawable.start();
        anim4Drawable.start();
        // An empty message has arg1 0, so the first query counts as attempt 0.
        handler.sendEmptyMessageDelayed(MSG_CONFIG_WIFI_RESULT, DELAY_TIME);
    }

    private void showConnectSuccess() {
        anim2Drawable.stop();
        anim4Drawable.stop();
        tipsText1.setText("网络连接成功");
        tipsText1.setTextColor(getResources().getColor(R.color.text_green));
        tipsText2.setVisibility(View.GONE);
        anim2Image.setImageResource(R.drawable.img_connect_success);
    }

    /**
     * A response with null data (the robot is still connecting) and a network error are both
     * retried, up to RETRY_LIMIT, unless the page has been closed meanwhile.
     */
    private void queryConfigResult(final int tryCount) {
        GetConfigWifiResultReq req = new GetConfigWifiResultReq();
        req.setFrom(userId);
        ApiHelper.getInstance().getConfigWifiResult(req, new Response.Listener<GetConfigWifiResultRsp>() {
            @Override
            public void onResponse(GetConfigWifiResultRsp getConfigWifiResultRsp) {
                MLog.logi("ConfigWifiFifthActivity", "config wifi success...");
                // A non-null data object ends polling; null means no result yet and is retried
                // like a network error.
                if(getConfigWifiResultRsp.getData() != null)
                {
                    // Drops any query still queued so no further poll runs after a result has been
                    // handled.
                    if(handler.hasMessages(MSG_CONFIG_WIFI_RESULT))
                    {
                        handler.removeMessages(MSG_CONFIG_WIFI_RESULT);
                    }
                    handleConfigResult(getConfigWifiResultRsp);
                } else if (!isFinishing()) {
                    // 布丁还在连接中：同网络错误一样稍后再查，次数用完则提示失败
                    if (tryCount < RETRY_LIMIT) {
                        // The next attempt number travels in arg1: if the reply to attempt 3 has
                        // no data, a message with arg1 4 is posted for 5 s later.
                        Message msg = handler.obtainMessage(MSG_CONFIG_WIFI_RESULT, tryCount + 1, 0);
                        handler.sendMessageDelayed(msg, DELAY_TIME);
                    } else {
                        showConfigFailedDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 页面已关闭（onDestroy 已清掉查询），不再重试，也不弹框
                if (isFinishing()) {
                    return;
                }
                if(tryCount < RETRY_LIMIT)
                {
                    MLog.logi("ConfigWifiFifthActivity", "load config wifi tryCount:" + tryCount);
                    Message msg = handler.obtainMessage(MSG_CONFIG_WIFI_RESULT, tryCount + 1, 0);
                    handler.sendMessageDelayed(msg, DELAY_TIME);
                }else
                {
                    MLog.logi("ConfigWifiFifthActivity", "config wifi failed...");
                    showConfigFailedDialog();
                }
            }
        });
    }

    private void handleConfigResult(GetConfigWifiResultRsp getConfigWifiResultRsp) {
        // Case-insensitive match, so "SUCCESS" counts; any other result string, including null,
        // leads to the generic failure dialog.
        if ("success".equalsIgnoreCase(getConfigWifiResultRsp.getData().getResult())) {
            MLog.logi("ConfigWifiFifthActivity", "configNetworkSucceed " + "isbinded:" + getConfigWifiResultRsp.getData()
                                                                                                              .isBinded()
                        + "  mainctl:" + getConfigWifiResultRsp.getData().getMainctl() + "  mInitFlag:" + initFlag);
            // A "success" result that is not bound takes the else branch, which shows a dialog
            // built from getBindtel instead of the retry dialog.
            if (getConfigWifiResultRsp.getData().isBinded()) { //配网成功
                String masterId = getConfigWifiResultRsp.getData().getMainctl();

                // The new entry uses the mainctl id as both id and name, is saved and made
                // current, and then the master-update broadcast is sent.
                if (initFlag == 1) { //流程1，用masterId新建MasterDetail
                    MasterDetail masterDetail = new MasterDetail();
                    masterDetail.setId(masterId);
                    masterDetail.setName(masterId);
                    masterDetail.setWifissid(wifiSsid);

                    AccountUtil.setMasterDetail(masterDetail);
                    AccountUtil.setCurrentMasterId(masterId);

                    //广播
                    IntentUtil.sendReceiverMasterUpdate();
                }
                if (initFlag == 2) { //流程2
                    // If no stored master has this id, nothing is saved, but the wifiChanged
                    // broadcast still goes out.
                    MasterDetail masterDetail = AccountUtil.getMasterById(masterId);
                    if(masterDetail != null)
                    {
                        masterDetail.setWifissid(wifiSsid);
                        AccountUtil.setMasterDetail(masterDetail);
                    }

                    //广播告诉之前的界面
                    Intent intent = new Intent(".action.receiver.wifiChanged");
                    intent.putExtra("EXTRA_WIFI_SSID", wifiSsid);
                    sendBroadcast(intent);
                }

                showConnectSuccess();

                Message msg = handler.obtainMessage(MSG_CONNECT_RESULT);
                msg.obj = masterId;

                handler.sendMessageDelayed(msg, 800);

                // The event id depends only on whether initFlag is 1; every other value uses the
                // second id.
                if (initFlag == 1) {
                    EventAgent.onEvent("5");
                }else
                {
                    EventAgent.onEvent("52");
                }

            } else {
                if (initFlag == 1) {
                    EventAgent.onEvent("6");
                }else
                {
                    EventAgent.onEvent("53");
                }

                // The button's Runnable closes all setup pages, opens the pre-add screen when no
                // masters are stored or else the home page, then finishes this page.
                DialogUtil.showIKnowDialog(this,
                        getResources().getString(R.string.config_net_failed_title),
                        getResources().getString(R.string.config_net_failed_msg,
                                getConfigWifiResultRsp.getData().getBindtel()),
                        getResources().getString(R.string.butn_iknow), new Runnable() {

                            @Override
                            public void run() {
                                ConfigWifiHelper.getInstance()
                                                .closeAllConfigNetworkActivity(ConfigWifiFifthActivity.this);
                                if (AccountUtil.getMasterCount() == 0) {
                                    IntentUtil.showPreAddPuddingActivity(ConfigWifiFifthActivity.this);
                                } else {
                                    IntentUtil.showHomePageActivity(ConfigWifiFifthActivity.this);
                                }
                                ConfigWifiFifthActivity.this.finish();
                            }
                        });
            }
        } else {
            showConfigFailedDialog();
        }
    }

    /**
     * Shared by the retry-limit path and a non-"success" result; it records the flow's failure
     * event, then offers three actions.
     */
    private void showConfigFailedDialog() {
        if (initFlag == 1) {
            EventAgent.onEvent("6");
        }else
        {
            EventAgent.onEvent("53");
        }
        DialogUtil.showConfigWifiFailedDialog(this, new DialogInterface.OnClickListener() {
            //知道了
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same exit as the not-bound dialog: close all setup pages, then go to the pre-add
                // screen when no masters are stored, otherwise home.
                ConfigWifiHelper.getInstance().closeAllConfigNetworkActivity(ConfigWifiFifthActivity.this);
                if (AccountUtil.getMasterCount() == 0) {
                    IntentUtil.showPreAddPuddingActivity(ConfigWifiFifthActivity.this);
                } else {
                    IntentUtil.showHomePageActivity(ConfigWifiFifthActivity.this);
                }
            }
        }, new DialogInterface.OnClickListener() {
            //重新配网
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Returns to the first setup page to run the configuration again.
                ConfigWifiHelper.getInstance().stepToFirstConfigNetworkActivity(ConfigWifiFifthActivity.this);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentUtil.showAgreementActivity(ConfigWifiFifthActivity.this, 306,
                        false);
            }
        });
    }

    private void closePage() {
        finish();
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so this receiver is registered only while the page is in front.
        mBaseHelper.registInvatedReceiver(this);
        retryCount = 0; //重置重试次数
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBaseHelper.unRegistInvatedReceiver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending connecting and query messages stops the polling chain; a request
        // already sent can still reply after this.
        if(handler.hasMessages(MSG_CONNECTING))
        {
            handler.removeMessages(MSG_CONNECTING);
        }
        if(handler.hasMessages(MSG_CONFIG_WIFI_RESULT))
        {
            handler.removeMessages(MSG_CONFIG_WIFI_RESULT);
        }
        ConfigWifiHelper.getInstance().releaseConfigWifiVoice();
        unregisterFinishReceiver();
    }

    private FinishReceiver finishReceiver;

    private void registerFinishReceiver() {
        finishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(".action.finish.all.configwork");
        filter.addAction(".action.go.to.first_config_page");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    private void unregisterFinishReceiver() {
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * Both registered actions close this page, whichever setup step sent them.
     */
    class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (".action.finish.all.configwork".equals(intent.getAction())) {
                closePage();
            }else if(".action.go.to.first_config_page".equals(intent.getAction()))
            {
                closePage();
            }
        }
    }


}
