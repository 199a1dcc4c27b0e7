/*
 * Screen for close-range voice interaction with the current master device: it shows locally stored
 * TTS history, sends text through a PuddingHandleView and offers a horizontal row of topic
 * shortcuts. onCreate opens tts_db, wires the views, loads history, registers a master-update
 * receiver and shows cached topics before refreshing them from the network. Topic taps and
 * handle-view sends become JuanHttpMasterCmd requests through ApiHelper. A close-range heartbeat
 * goes out before each handle-view send and an exit command on each onPause. onDestroy unregisters
 * the receiver, closes the history cursor and reports the session times.
 */
package com.minonix.aklpudding.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.BaseFragment;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.adapter.TtsNewResponseAdapter;
import com.minonix.aklpudding.dao.DaoMaster;
import com.minonix.aklpudding.dao.DaoSession;
import com.minonix.aklpudding.dao.TTSContentDao;
import com.minonix.aklpudding.model.SendTTSTextData;
import com.minonix.aklpudding.model.TtsNewResponseRsp;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanHttpMasterCmd;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.model.data.NearHeartReqData;
import com.minonix.aklpudding.model.data.TTSContent;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.newstructure.helper.PDHelper;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.JsonUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.PuddingHandleView;
import com.minonix.aklpudding.view.TTSHisView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 近场语音交互
 */
public class NearTTSActivity extends BaseActivity implements BaseFragment.BackHandledInterface {

    /**
     * Set in onCreate after initViews. sendCommand and the close-range commands use this field,
     * while the topic request calls ApiHelper.getInstance directly.
     */
    private ApiHelper apiHelper;
    private final static String TAG = "NearTTSActivity";
    private ScrollView scrollView;
    /**
     * Main-thread handler that scrollToBottom uses to post its delayed scroll.
     */
    private Handler handler = new Handler();

    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase database;
    private TTSContentDao ttsContentDao;
    private TTSHisView hisView;
    /**
     * Holds the cursor opened in loadHistory so onDestroy can close it.
     */
    private Cursor cursor;
    /**
     * True while the history view shows only the placeholder entry built from R.string.tts_empty.
     * It is handed to buildSingle with the next real entry and then reset to false.
     */
    private boolean emptyShown;

    private PuddingHandleView puddingHandleView;

    FrameLayout mainLayout;
    private FragmentManager fragmentManager;
    private View backButton;
    /**
     * Fragment last registered through setSelectedFragment; onBackPressed offers the back event to
     * it first.
     */
    private BaseFragment selectedFragment;

    /**
     * Null until the first update broadcast arrives; masterReceiver fills it just before
     * checkMasterVolume reads it.
     */
    private MasterDetail masterDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventAgent.onEvent("111");
        // The send-start timestamp is stored in preferences and read back in onDestroy as the
        // "start" value of the session event.
        SharedPreferencesUtil.setStringValue("SP_KEY_HOME_SEND_START", System.currentTimeMillis() + "");
        fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.act_near_tts);
        // Order matters here. The layout is set before initViews looks up views. initDatabase runs
        // before loadHistory so the dao and database exist. initViews runs before loadLocalTopics
        // because it creates the topic adapter.
        initDatabase();
        initViews();
        apiHelper = ApiHelper.getInstance();

        loadHistory(false);
        //初始化广播
        registerMasterReceiver();

        IntentUtil.startNetworkService(getApplicationContext());

        // Cached or bundled topics are shown first so the row fills at once. loadTtsNewResponse
        // then overwrites them if the request returns a non-empty list.
        loadLocalTopics();
        // 拉取最新的话题并显示。
        loadTtsNewResponse();
    }

    private void closeRangeHeartbeat() {
        try {
            sendCloseRangeHeartbeat();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDatabase() {
        try {
            // Failures are only printed, leaving database and ttsContentDao null; loadHistory then
            // throws inside its own try and builds nothing.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "tts_db", null);
            database = helper.getWritableDatabase();
            daoMaster = new DaoMaster(database);
            daoSession = daoMaster.newSession();
            ttsContentDao = daoSession.getTTSContentDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scroll_view_tts);
        mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        hisView = (TTSHisView) findViewById(R.id.layout_tts_near_content);
        hisView.setIttsHisView(new TTSHisView.ITTSHisView() {
            @Override
            public void onDeleteItem() {
                // Counts the remaining rows through PDHelper's shared session. When none are left,
                // a placeholder entry is built into the history and emptyShown is set.
                long count = PDHelper.pudingDB().getDaoSession().getTTSContentDao().count();
                if (count < 1) {
                    TTSContent ttsContentEmpty = new TTSContent();
                    ttsContentEmpty.setContent(getResources().getString(R.string.tts_empty));
                    hisView.buildSingle(ttsContentEmpty, false);
                    emptyShown = true;
                }
            }
        });

        puddingHandleView = (PuddingHandleView) findViewById(R.id.pudding_handle);

        puddingHandleView.setFragmentManager(fragmentManager);
        puddingHandleView.setViewEnable(true);
        puddingHandleView.setOnSendSuccessListener(new PuddingHandleView.OnSendTTSListener() {
            @Override
            public void preSend() {
                // A close-range heartbeat is sent before every send from the handle view; its
                // errors are swallowed, so the send goes ahead.
                closeRangeHeartbeat();
            }

            @Override
            public void sendSuccess(TTSContent ttsContent) {
                // Passes the current placeholder flag with the new entry, then clears it because a
                // real entry now exists.
                hisView.buildSingle(ttsContent, emptyShown);
                emptyShown = false;
                scrollToBottom();
            }
        });
        puddingHandleView.setOnClickListenrer(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();
            }
        });
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView ivTrainImg = (ImageView) findViewById(R.id.iv_train);
        ivTrainImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startQueAndAnswerListActivity(NearTTSActivity.this);
            }
        });
        // Taps on the history, on the main layout and on the topic row's hide action all collapse
        // the handle view through dismissPudding.
        hisView.setOnClickListenerView(new TTSHisView.OnClickListenerView() {
            @Override
            public void onClick() {
                dismissPudding();
            }
        });

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPudding();
            }
        });

        //隐藏播放进度
        puddingHandleView.hideMusic();
        scrollToBottom();

        //底部话题-----------------------start --
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        adapter = new TtsNewResponseAdapter(this);
        adapter.setAdapterCallBack(adapterCallBack);

        initRecyclerView();
        adapter.setOnHideViewListener(new TtsNewResponseAdapter.OnHideViewListener() {
            @Override
            public void onHideClick() {
                dismissPudding();
            }
        });
        //底部话题-----------------------end --
    }

    /**
     * 配置底部话题recycleview
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Each topic item gets 10 dp of space on its right, converted to pixels for the
        // decoration.
        MyItemDecoration decoration = new MyItemDecoration(Util.dip2px(getApplicationContext(), 10));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 底部话题：http request
     */
    private void loadTtsNewResponse() {
        ApiHelper.getInstance().getTtsNewResponse(new JuanReqData(), TAG, new Response.Listener<TtsNewResponseRsp>() {
            @Override
            public void onResponse(TtsNewResponseRsp response) {
                // Responses are dropped when Util.activity reports true for this activity; the
                // same check guards every network callback in this class.
                if (Util.activity(NearTTSActivity.this)) {
                    return;
                }
                if (response != null) {
                    TtsNewResponseRsp.TtsNewResponseData data = response.getData();
                    if (data != null) {
                        List<TtsNewResponseRsp.TtsNewResponseTopic> topics = data.getTopic();
                        // Only a non-empty topic list replaces the shown row, and only then is the
                        // whole data object cached as JSON for readCachedTopics.
                        if (topics != null && !topics.isEmpty()) {
                            showTopics(topics);
                            SharedPreferencesUtil.setTtsNewResponseJson(JsonUtil.toJsonString(data));
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (Util.activity(NearTTSActivity.this)) {
                    return;
                }
                // On failure the row is refilled from the cache or the bundled asset, the same
                // source loadLocalTopics used.
                showTopics(readCachedTopics());
            }
        });

    }

    private void loadLocalTopics() {
        List<TtsNewResponseRsp.TtsNewResponseTopic> topics = readCachedTopics();
        showTopics(topics);
    }

    private void showTopics(List<TtsNewResponseRsp.TtsNewResponseTopic> list) {
        if (list != null) {
            adapter.setItems(list);
        }
    }


    /**
     * 获取本地缓存的话题数据
     *
     * @return
     */
    private List<TtsNewResponseRsp.TtsNewResponseTopic> readCachedTopics() {
        String json = SharedPreferencesUtil.getTtsNewResponseJson();
        // Prefers the JSON saved by loadTtsNewResponse and falls back to the bundled asset
        // json/tts.json when none is stored. A null parse result yields null, which showTopics
        // ignores.
        TtsNewResponseRsp.TtsNewResponseData data = JsonUtil.getObject(!TextUtils.isEmpty(json) ? json : Util.getFromAssets(getApplicationContext(), "json/tts.json"),
                TtsNewResponseRsp.TtsNewResponseData.class);
        return data != null ? data.getTopic() : null;
    }

    private TtsNewResponseAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Topic items of type 1 send their content as an AI action; every other type sends the item's
     * name to be spoken.
     */
    private TtsNewResponseAdapter.TtsNewResponseAdapterCalBack adapterCallBack = new TtsNewResponseAdapter.TtsNewResponseAdapterCalBack() {
        @Override
        public void penetrateSendTtsText(TtsNewResponseRsp.TtsNewResponseItem item) {
            if (item != null) {
                if (item.getType() == 1) {
                    sendTts(1, item.getContent());
                } else {
                    sendTts(0, item.getName());
                }
            }
        }
    };

    private void sendTts(int type, String text) {

        if (!TextUtils.isEmpty(text)) {
            JuanHttpMasterCmd cmd = new JuanHttpMasterCmd();
            SendTTSTextData data = new SendTTSTextData();
            data.setMainctl(AccountUtil.getCurrentMasterId());
            if (type == 1) {
                cmd.setAction("VoiceServer/aiActions");
                data.setTodo(text);
            } else {
                cmd.setAction("VoiceServer/textToSpeech");
                data.setText(text);
            }
            cmd.setData(data);
            sendCommand(cmd);
        }
    }

    /**
     * 发送命令
     *
     * @param cmd
     */
    private void sendCommand(JuanHttpMasterCmd cmd) {
        apiHelper.sendMasterCmd(cmd, TAG, new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                if (Util.activity(NearTTSActivity.this)) {
                    return;
                }
                Toaster.show(R.string.send_success);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (Util.activity(NearTTSActivity.this)) {
                    return;
                }
                // The error code is mapped to a message through ErrorCodeData. When no exception
                // can be extracted, or the mapped message is empty, the generic send_fail text is
                // shown instead.
                ApiException apiException = Util.getApiException(error);
                if (apiException != null) {
                    String errorMsg = ErrorCodeData.getErrorMsg(apiException.getErrorCode());
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Toaster.show(errorMsg);
                    } else {
                        Toaster.show(R.string.send_fail);
                    }
                } else {
                    Toaster.show(R.string.send_fail);
                }
            }
        });
    }

    /**
     * Returns true only if the handle view was showing when called. The input method is hidden at
     * once and the view is reset 200 ms later, which is skipped if the activity is finishing by
     * then.
     */
    private boolean dismissPudding() {
        boolean isShown = false;
        if (puddingHandleView != null) {
            if (puddingHandleView.isShow()) {
                isShown = true;
                Util.hideInputMethod(getApplicationContext(), puddingHandleView.getInputView());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        puddingHandleView.backInitStatus();
                    }
                }, 200);
            }
        }
        return isShown;
    }

    /**
     * The scroll is posted with a 300 ms delay instead of running at once, and is skipped if the
     * activity is finishing by then.
     */
    private void scrollToBottom() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 300);
    }

    /**
     * With refresh false it shows at most the last 10 rows: 15 stored rows yield indices 5 through
     * 14. With refresh true and more than one row, only the last row is kept and added as a single
     * entry. An empty table shows the placeholder and sets emptyShown.
     */
    private void loadHistory(boolean refresh) {
        try {
            // The cursor is sorted by content using localized collation; the list shown below
            // comes from a separate queryBuilder call.
            String orderBy = TTSContentDao.Properties.Content.columnName + " COLLATE LOCALIZED ASC";
            cursor = database.query(ttsContentDao.getTablename(), ttsContentDao.getAllColumns(), null, null, null, null,
                    orderBy);
            List<TTSContent> ttsContentList = ttsContentDao.queryBuilder().list();
            if (ttsContentList != null && !ttsContentList.isEmpty()) {
                emptyShown = false;
                int size = ttsContentList.size();
                if (refresh && size > 1) {
                    ttsContentList = ttsContentList.subList(size - 1, size);
                } else if (size > 10) {
                    ttsContentList = ttsContentList.subList(size - 10, size);
                }
                MLog.logd(TAG, "query data list:" + ttsContentList.size() + ttsContentList.toString());
                if (refresh) {
                    hisView.buildSingle(ttsContentList.get(0), this.emptyShown);
                } else {
                    hisView.buildTTSContents(ttsContentList);
                }
            } else {
                TTSContent ttsContentEmpty = new TTSContent();
                ttsContentEmpty.setContent(getResources().getString(R.string.tts_empty));
                hisView.buildSingle(ttsContentEmpty, false);
                this.emptyShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Each pause tells the server the close-range session has ended. The request has no
        // listeners, so its result is ignored.
        sendExitCloseRange();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The session event pairs the start time saved in onCreate with the current time, both as
        // millisecond strings.
        Map<String, String> params = new HashMap<>();
        params.put("start", SharedPreferencesUtil.getStringValue("SP_KEY_HOME_SEND_START", ""));
        params.put("end", System.currentTimeMillis() + "");
        EventAgent.onEvent("11", params);
        if (cursor != null) {
            cursor.close();
        }

        // Pairs with registerMasterReceiver in onCreate, so the receiver is registered for exactly
        // this instance's lifetime.
        unregisterMasterReceiver();
    }


    @Override
    public void onBackPressed() {
        // The selected fragment gets the back event first; the activity handles it normally only
        // when there is no fragment or it returns false.
        if (selectedFragment != null && selectedFragment.onBackPressed()) {
            MLog.logi(TAG, "handle back press for fragment self");
        } else {
            // Selected fragment did not consume the back press event.
            super.onBackPressed();
        }
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    /**
     * 发送近场语音心跳
     */
    private void sendCloseRangeHeartbeat() {
        // Fire-and-forget: the request is sent with null listeners, and any exception while
        // building or sending it is printed and dropped.
        try {
            NearHeartReqData reqData = new NearHeartReqData();
            reqData.setMainctl(AccountUtil.getCurrentMasterId());
            reqData.setUid(AccountUtil.getUserId());
            JuanHttpMasterCmd masterCmd = new JuanHttpMasterCmd();
            masterCmd.setAction("VoiceServer/closeRangeTTSHeartbeat");
            masterCmd.setData(reqData);
            apiHelper.sendMasterCmd(masterCmd, TAG, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same payload as the heartbeat but with the exit action; failures are also reported through
     * MobclickAgent.
     */
    private void sendExitCloseRange() {
        try {
            NearHeartReqData reqData = new NearHeartReqData();
            reqData.setMainctl(AccountUtil.getCurrentMasterId());
            reqData.setUid(AccountUtil.getUserId());
            JuanHttpMasterCmd masterCmd = new JuanHttpMasterCmd();
            masterCmd.setAction("VoiceServer/exitCloseRangeTTS");
            masterCmd.setData(reqData);
            apiHelper.sendMasterCmd(masterCmd, TAG, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }


    /**
     * 主控音量为0时提示
     */
    private void checkMasterVolume() {

        // Reached only from masterReceiver right after masterDetail is refreshed; a volume of
        // exactly 0 shows the sound-off toast.
        if (masterDetail.getVolume() == 0) {
            Toaster.show(R.string.master_sound_off);
        }

    }


    /**
     * 注册主控信息更新广播
     */
    private void registerMasterReceiver() {
        IntentFilter intentFilter = new IntentFilter(".action.receiver.updateMasterDetail");
        // The filter matches this single update action, and on each such broadcast the receiver
        // re-reads the current master.
        registerReceiver(masterReceiver, intentFilter);
    }

    /**
     * 注销主控信息更新广播
     */
    private void unregisterMasterReceiver() {
        unregisterReceiver(masterReceiver);
    }

    private final BroadcastReceiver masterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is finishing are ignored, and the action
            // is compared ignoring case.
            if (!isFinishing()) {
                String action = intent.getAction();
                MLog.logi(TAG, "mNearTTSReceiver onReceive action:" + action);
                if (".action.receiver.updateMasterDetail".equalsIgnoreCase(action)) {
                    masterDetail = AccountUtil.getCurrentMaster();
                    checkMasterVolume();
                }
            }
        }

    };

    /**
     * Sets only the right offset of every item to spacing and leaves left, top and bottom at zero,
     * so the horizontal row gets a gap after each item, including the last.
     */
    public static class MyItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public MyItemDecoration(int space) { //右侧间隔（像素）
            spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, spacing, 0);
        }
    }
}
