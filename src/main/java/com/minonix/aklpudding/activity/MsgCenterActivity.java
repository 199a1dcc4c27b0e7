/*
 * Shows the current master's messages as a date-grouped timeline, with pull-to-refresh, paged
 * loading and an edit mode for batch deletion. After the first layout pass, setupAdapter binds
 * MsgAdapter to msgDataList, shows cached messages, then refresh requests the newest page. Each
 * response goes through setShowData to rebuild or extend msgDataList, and is then written to the
 * cache. Load-more uses lastMsg's id as the start of the next 20-message request. Deletion sends
 * the selected ids in batches of up to 100, chaining batches through the Handler, then rebuilds
 * the list. latestMsgId is saved on pause, and entry from a notification changes the master switch
 * and back navigation.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.adapter.MsgAdapter;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.model.DeleteMsgReq;
import com.minonix.aklpudding.model.GetMsgByTimeData;
import com.minonix.aklpudding.model.MsgOrderTimeRsp;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.Msg;
import com.minonix.aklpudding.model.data.MsgData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.NotifyUtil;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 通知消息中心页面
 */
public class MsgCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only to post the next delete batch after a short delay.
     */
    private Handler handler;

    private ListView listView;
    private MsgAdapter msgAdapter;
    private View emptyView;
    private TextView editButton;
    private TextView selectAllButton;
    private TextView deleteButton;
    private View divider;
    private ImageView backButton;

    private ApiHelper apiHelper;

    /**
     * Backing list shared with MsgAdapter; holds real messages and synthetic date-header entries
     * whose Msg has category -1 and the date as content.
     */
    private ArrayList<MsgData> msgDataList;

    private ProgressView progressView;

    /**
     * True while checkboxes, select-all and delete are shown; flipped only by the title bar's
     * right button.
     */
    private boolean editMode = false;
    /**
     * Re-read by handleIntent for every intent; drives notification cancelling, the master switch
     * and whether back opens the home page.
     */
    private boolean fromNotify = false;

    /**
     * Highest message id seen by setShowData across all loads; starts at 0, only grows, and is
     * persisted in onPause.
     */
    private int latestMsgId;
    /**
     * Last entry of the most recent non-empty response; its id is the start point of the next
     * load-more request.
     */
    private MsgData lastMsg;

    /**
     * Dates that already have a header row in msgDataList; cleared together with it on non-append
     * loads so each date gets one header.
     */
    private ArrayList<String> dateList;
    private RefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventAgent.onEvent("38");
        // Setup failures are printed and reported to MobclickAgent instead of crashing the
        // activity.
        try {
            // Runs before any view exists; it only reads extras, switches master and cancels
            // notifications.
            handleIntent(getIntent());
            try {
                // An inflation exception is dropped here and setup continues with initViews.
                setContentView(R.layout.act_msg_center);
            } catch (Exception e) {
            }

            handler = new Handler();
            initViews();
            initTitleBar();
            // Assigned after initViews; the first request is made from the global-layout callback,
            // which runs after onCreate returns.
            apiHelper = ApiHelper.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void handleIntent(Intent intent) {
        fromNotify = intent.getBooleanExtra("EXTRA_NOTIFY_TO_MSGCENTER", false);

        if (fromNotify) {
            String masterId = intent.getStringExtra("EXTRA_MASTER_ID");
            // 如果从通知栏进来的，切换当前的丁丁
            if (!TextUtils.isEmpty(masterId)) {
                Util.changeCurrMaster(masterId);
            }
        }

        cancelNotifications(fromNotify);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When the activity receives a new intent from a notification the master may have changed,
        // so the list is emptied before reloading.
        handleIntent(intent);
        // 从通知栏进来可能切换了丁丁，清空列表并重新加载当前丁丁的消息
        if (fromNotify && msgAdapter != null) {
            // A non-null msgAdapter means setupAdapter has run, so msgDataList already exists.
            msgDataList.clear();
            msgAdapter.notifyDataSetChanged();
            refresh();
        }
    }

    /**
     * 清除通知栏通知图标
     *
     * @param fromNotify 是否从通知栏进入
     */
    private void cancelNotifications(boolean fromNotify) {
        if (fromNotify) {
            // Notification ids 102 and 103 are cancelled only when the screen was opened from a
            // notification.
            NotifyUtil.mNotificationManager.cancel(102);
            // 清除消息中心通知
            NotifyUtil.mNotificationManager.cancel(103);
        }
    }

    private void initViews() {
        // The root container is observed so the first load waits for a completed layout.
        final View content = findViewById(R.id.root_container);
        listView = (ListView) findViewById(R.id.list);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe);
        emptyView = findViewById(R.id.msg_empty);
        divider = findViewById(R.id.line);

        deleteButton = (TextView) findViewById(R.id.layout_delete_msg);
        deleteButton.setOnClickListener(this);
        selectAllButton = (TextView) findViewById(R.id.tv_select);
        selectAllButton.setOnClickListener(this);

        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshLayout.setColorSchemeResources(R.color.refresh_color, R.color.refresh_color);

        // The pull-down gesture reloads the first page.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MsgCenterActivity.this.refresh();
            }
        });

        // RefreshLayout's load callback requests the page after lastMsg.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                MsgCenterActivity.this.loadMore();
            }
        });

        // 布局完成后开始首次刷新
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The removal method was renamed in API 16; removing the listener makes this body
                // run once, because global layout fires on every layout pass.
                if (Build.VERSION.SDK_INT >= 16) {
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // Shows the spinner right away; the response and error handlers of loadMsgList
                // turn it off.
                refreshLayout.setRefreshing(true);
                setupAdapter();
            }
        });
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.title_msg_center);
        title.setVisibility(View.VISIBLE);

        editButton = (TextView) findViewById(R.id.butn_right);
        editButton.setText(R.string.msg_edit);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editMode) {
                    exitEditMode();
                } else {
                    enterEditMode();
                }
                // The label resets to "select all" on every press, whether edit mode starts, ends
                // or is refused because the list is empty.
                selectAllButton.setText(getString(R.string.select_all));
            }

        });

        backButton = (ImageView) findViewById(R.id.butn_left);
        backButton.setImageResource(R.drawable.sel_butn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBack();
            }

        });
    }

    private void updateSelectAllText() {
        // The button offers the opposite action: "select none" when everything is checked,
        // otherwise "select all".
        boolean isSelectAll = msgAdapter.isSelectAll();
        if (isSelectAll) {
            selectAllButton.setText(getString(R.string.select_not_all));
        } else {
            selectAllButton.setText(getString(R.string.select_all));
        }
    }

    private void setDeleteEnabled(boolean enabled) {
        // Clickability and colour change together, so a grey delete button ignores taps.
        if (enabled) {
            deleteButton.setClickable(true);
            deleteButton.setTextColor(getResources().getColor(R.color.red_diy));
        } else {
            deleteButton.setClickable(false);
            deleteButton.setTextColor(getResources().getColor(R.color.gray_disable));
        }
    }

    private void enterEditMode() {
        // Edit mode cannot start with no messages; editMode stays false and the buttons are
        // unchanged.
        if (msgDataList == null || msgDataList.isEmpty()) {
            return;
        }

        editMode = true;
        deleteButton.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        editButton.setText(R.string.butn_cancel);
        msgAdapter.setEditModle(true);

        backButton.setVisibility(View.INVISIBLE);
        selectAllButton.setVisibility(View.VISIBLE);

        EventAgent.onEvent("39");
    }

    private void exitEditMode() {
        editMode = false;
        deleteButton.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);
        editButton.setText(R.string.msg_edit);
        msgAdapter.setEditModle(false);
        msgAdapter.clearDataList();
        // Delete starts greyed out in the next edit session until the adapter reports a checked
        // item.
        setDeleteEnabled(false);

        backButton.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.GONE);
    }

    /**
     * 设置消息列表显示
     */
    private void setupAdapter() {
        try {
            // An existing non-empty list is kept; otherwise a new list becomes the adapter's
            // backing list.
            if (msgDataList == null || msgDataList.isEmpty()) {
                msgDataList = new ArrayList<>();
            }

            if (msgAdapter == null) {
                // The adapter is created once; its listener keeps the delete button and select-all
                // label in step with the checked items.
                msgAdapter = new MsgAdapter(MsgCenterActivity.this, msgDataList);
                // 监听消息是否有被选中删除
                msgAdapter.setOnCheckChangeListener(new MsgAdapter.OnCheckChangeListener() {
                    @Override
                    public void onChang(boolean hasChecked) {
                        // 消息列表有选中则删除按钮可点击，否则不可点击
                        setDeleteEnabled(hasChecked);
                        // 判断是否全选显示全选或取消全选
                        updateSelectAllText();
                    }
                });
            }
            listView.setAdapter(msgAdapter);
            // Cached messages appear first; refresh then replaces them with server data when the
            // response arrives.
            loadCachedMsgs();
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Starts a first-page load unless a load-more is in flight, in which case the pull spinner is
     * stopped and no second request is sent.
     */
    public void refresh() {
        try {
            if (refreshLayout != null) {
                if (refreshLayout.isLoading()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    // 加载第一页数据
                    loadMsgList(false);
                    // 恢复上拉加载
                    refreshLayout.setCanLoad(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Load-more always appends to the current list.
     */
    private void loadMore() {
        loadMsgList(true);
    }

    /**
     * 加载消息列表
     *
     * @param append 是否在已有列表后追加（加载更多）
     */
    private void loadMsgList(final boolean append) {
        try {
            GetMsgByTimeData data = new GetMsgByTimeData();
            if (append) {
                // Paging needs a positive id from the previous page; without one the load spinner
                // stops and no request is sent.
                if (lastMsg == null || lastMsg.getMsgId() <= 0) {
                    refreshLayout.setLoading(false);
                    return;
                }
                // For example, if the last page ended with id 480, this request asks for 20
                // messages starting from 480 with reverse set.
                data.setStart(lastMsg.getMsgId());
            } else {
                // Start -1 is sent for the first page.
                data.setStart(-1);
            }
            data.setCount(20);
            data.setReverse(true);

            apiHelper.getMsgByTime(data, "MsgCenterActivity", new Response.Listener<MsgOrderTimeRsp>() {

                @Override
                public void onResponse(MsgOrderTimeRsp rsp) {
                    // Any response hides the empty view and stops both spinners, even when the
                    // body is null.
                    emptyView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    if (rsp == null || rsp.getData() == null) {
                        MLog.logd("MsgCenterActivity", "load message list fail by response data is null");
                    } else {
                        setShowData(append, rsp.getData().getMessages());
                        // cacheMsgs gets only this response's messages, so after three pages the
                        // cache holds just the third page's list.
                        cacheMsgs(rsp.getData().getMessages());
                        updateSelectAllText();
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The empty view appears on error only when the adapter has no rows, so cached
                    // rows stay visible.
                    if (msgAdapter.getCount() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    // The toast shows the text mapped from the error code if one exists, otherwise
                    // the generic loading_failed text.
                    ApiException ex = Util.getApiException(error);
                    if (ex != null) {
                        String msg = ErrorCodeData.getErrorMsg(ex.getErrorCode());
                        if (TextUtils.isEmpty(msg)) {
                            Toaster.show(R.string.loading_failed);
                        } else {
                            Toaster.show(msg);
                        }
                    } else {
                        Toaster.show(R.string.loading_failed);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * 加载缓存消息数据实现断网显示
     */
    private void loadCachedMsgs() {
        try {
            // A null result means there is no cache for the current master; the list and empty
            // view are then left as they are.
            List<MsgData> showDatas = getCachedMsgs();
            if (showDatas != null) {
                emptyView.setVisibility(View.GONE);
                if (msgDataList == null) {
                    msgDataList = new ArrayList<>();
                }
                msgDataList.clear();
                if (showDatas.size() > 0) {
                    // 默认加最新消息的时间为缓存的头一条消息的时间
                    MsgData first = showDatas.get(0);
                    MsgData msgData = new MsgData();
                    Msg msg = new Msg();
                    msg.setCategory(-1);
                    msg.setContent(first.getMsg().getDate());
                    msgData.setMsgs(msg);
                    msgDataList.add(0, msgData);
                }
                msgDataList.addAll(showDatas);
                // Needs msgAdapter; both callers reach this only after setupAdapter has created
                // it.
                msgAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Builds timeline rows: a new date adds a header entry before its first message, which shows
     * no top line and closes the previous group's bottom line. For a page [A d1, B d1, C d2] the
     * rows are header d1, A, B (bottom off), header d2, C; C also loses its bottom line because 3
     * is below 20. An empty page shows not_have_data, and on append it also closes the last row
     * and turns paging off.
     */
    public void setShowData(boolean append, List<MsgData> showDatas) {
        try {
            if (showDatas != null && !showDatas.isEmpty()) {
                if (dateList == null) {
                    dateList = new ArrayList<>();
                }
                if (msgDataList == null) {
                    msgDataList = new ArrayList<>();
                }
                // A fresh load clears dates and rows; appends keep them, so a date that continues
                // from the previous page gets no second header.
                if (!append) {
                    if (dateList != null && !dateList.isEmpty()) {
                        dateList.clear();
                    }

                    if (msgDataList != null && !msgDataList.isEmpty()) {
                        msgDataList.clear();
                    }
                }

                final int size = showDatas.size();
                for (int i = 0; i < size; i++) {
                    MsgData msgData = showDatas.get(i);
                    Msg msg = msgData.getMsg();
                    // lastMsg is set before the empty-date check, so an undated final entry still
                    // becomes the paging start.
                    lastMsg = msgData;
                    String dateStr = msg.getDate();
                    if (TextUtils.isEmpty(dateStr)) {
                        continue;
                    }

                    if (latestMsgId < msgData.getMsgId()) {
                        latestMsgId = msgData.getMsgId();
                    }
                    // 用日期封装成类似时间轴方式显示
                    if (!dateList.contains(dateStr)) {
                        // dateList is non-empty only after at least one row was added, so the
                        // last-row lookup has an element.
                        if (!dateList.isEmpty()) {
                            // 每加一组数据之前都将上一组最后一条设置为不显示底部连接线
                            final MsgData temp = msgDataList.get(msgDataList.size() - 1);
                            temp.setShowBottomLine(false);
                        }
                        dateList.add(dateStr);

                        MsgData dataTip = new MsgData();
                        Msg tempMsg = new Msg();
                        tempMsg.setCategory(-1);
                        tempMsg.setContent(dateStr);
                        dataTip.setMsgs(tempMsg);
                        msgDataList.add(dataTip);

                        msgData.setShowTopLine(false);
                        msgData.setShowBottomLine(true);
                        msgDataList.add(msgData);
                    } else {
                        msgData.setShowTopLine(true);
                        msgData.setShowBottomLine(true);
                        msgDataList.add(msgData);
                    }

                    // Only the final message of a short page is closed off, because a page under
                    // 20 items is treated as the end of the list.
                    if (i == size - 1) {
                        // 每次请求最多20条数据
                        if (size < 20) {
                            msgData.setShowBottomLine(false);
                        }
                    }
                }

                if (msgAdapter != null) {
                    // After a fresh load the adapter's collection and selection state are cleared
                    // so old selections do not carry over.
                    msgAdapter.setShowDatas(msgDataList);
                    msgAdapter.notifyDataSetChanged();
                    if (!append) {
                        msgAdapter.clearCollection();
                        msgAdapter.clearDataList();
                    }
                }
            } else {
                Toaster.show(R.string.not_have_data);
                if (msgDataList == null || msgDataList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (append) {
                    // 针对无数据返回的情况，将最后一条不显示底部连接线
                    if (msgDataList != null && msgDataList.size() > 0) {
                        msgDataList.get(msgDataList.size() - 1).setShowBottomLine(false);
                        msgAdapter.notifyDataSetChanged();
                    }
                    // Stops further load-more calls until refresh calls setCanLoad(true) again.
                    refreshLayout.setCanLoad(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * 获取当前丁丁缓存的消息数据
     */
    private List<MsgData> getCachedMsgs() {
        // Returns null when the cache map is empty or null, the master id is empty, reading fails,
        // or the master has no entry.
        List<MsgData> msgs = null;
        try {
            Map<String, List<MsgData>> temp = AccountUtil.getMsgCacheDataList();
            final String masterId = AccountUtil.getCurrentMasterId();
            if (temp != null && temp.size() > 0 && !TextUtils.isEmpty(masterId)) {
                msgs = temp.get(masterId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
        return msgs;
    }

    /**
     * 缓存消息数据
     *
     * @param msgDatas 当前丁丁的消息列表
     */
    private void cacheMsgs(List<MsgData> msgDatas) {
        if (msgDatas != null) {
            try {
                // The map holds only the current master's entry; a null list is skipped, so a
                // failed or empty response leaves the cache untouched.
                HashMap<String, List<MsgData>> cacheMap = new HashMap<>();
                final String masterId = AccountUtil.getCurrentMasterId();
                cacheMap.put(masterId, msgDatas);
                AccountUtil.setMsgCacheDataList(cacheMap);
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(getApplicationContext(), e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 200 reloads only the cache; result 201 shows the spinner and fetches the first
        // page again.
        if (requestCode == 0 && resultCode == 200) {
            // 重新加载缓存的消息
            loadCachedMsgs();
        } else if (requestCode == 0 && resultCode == 201) {
            refreshLayout.setRefreshing(true);
            loadMsgList(false);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tv_select:
                    toggleSelectAll();
                    break;
                case R.id.layout_delete_msg:
                    try {
                        // Delete failures here are printed but not reported to MobclickAgent.
                        List<MsgData> needDelList = msgAdapter.getMsgDataList();
                        // 选中要删除的消息列表
                        deleteMsgs(needDelList, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }

    }

    private void toggleSelectAll() {
        // The direction comes from the button's current text; the label flips first, then
        // adapter.selectAll is called either way.
        if (getString(R.string.select_all).equals(selectAllButton.getText().toString())) {
            selectAllButton.setText(getString(R.string.select_not_all));
        } else {
            selectAllButton.setText(getString(R.string.select_all));
        }
        // 实现全选或全不选功能
        msgAdapter.selectAll();
    }

    /**
     * Sends one batch of up to 100 ids; on success it removes that batch from msgDataList and from
     * msgs, then calls itself for the rest. For 250 selected items the batches are 100, 100 and
     * 50, and only the last one hides the progress dialog, rebuilds the list and shows the success
     * toast. firstBatch is false for every chained call.
     */
    private void deleteMsgs(List<MsgData> msgs, final boolean firstBatch) {

        EventAgent.onEvent("40");

        // The event is logged even when nothing is selected; then delete is greyed out and nothing
        // is sent.
        if (msgs == null || msgs.isEmpty()) {
            setDeleteEnabled(false);
            return;
        }

        final List<MsgData> msgDatas = msgs;
        List<MsgData> _msgs = new ArrayList<>();
        // 每次最多删除100条
        if (msgs.size() > 100) {
            // subList is a view on msgs; the ids are copied into _msgIdList before the request
            // goes out.
            _msgs = msgs.subList(0, 100);
        } else {
            _msgs = msgs;
        }

        final List<Integer> _msgIdList = new ArrayList<>();
        for (MsgData data : _msgs) {
            _msgIdList.add(data.getMsgId());
        }

        DeleteMsgReq deleteData = new DeleteMsgReq();
        deleteData.setMidList(_msgIdList);
        // showProgress does nothing while a dialog exists, so one dialog stays up across chained
        // batches until the last batch or an error.
        showProgress();
        apiHelper.deletemsg(deleteData, "MsgCenterActivity", new Response.Listener<JuanRspData>() {

            @Override
            public void onResponse(JuanRspData data) {

                final ArrayList<MsgData> dellist = new ArrayList<>();
                // msgDatas is the same list object the caller passed, so removing from it also
                // changes that caller's list.
                if (msgDatas.size() > 100) {
                    List<MsgData> dataList = msgDatas.subList(0, 100);
                    for (MsgData data2 : dataList) {
                        msgDataList.remove(data2);
                    }

                    for (int i = 0; i < 100; i++) {
                        // Removing index 0 one hundred times drops exactly the batch that was just
                        // deleted on the server.
                        msgDatas.remove(0);
                    }

                    // The next batch starts 10 ms later and is skipped if the activity is
                    // finishing.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!MsgCenterActivity.this.isFinishing()) {
                                MsgCenterActivity.this.deleteMsgs(msgDatas, false);
                            }
                        }
                    }, 10);
                } else {
                    for (MsgData data3 : msgDatas) {
                        msgDataList.remove(data3);
                    }
                    hideProgress();
                    refreshAfterDelete();
                    Toaster.show(R.string.del_msg_succ);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                ApiException ex = Util.getApiException(error);
                if (ex == null) {
                    // Without an ApiException, a failed first batch only shows del_fail; a failed
                    // later batch rebuilds the list and reports the remaining count, for example
                    // 150 left when the second of 250 fails.
                    if (firstBatch) {
                        Toaster.show(R.string.del_fail);
                    } else {
                        refreshAfterDelete();
                        Toaster.show(getString(R.string.del_not_all, msgDatas.size()));
                    }
                } else {
                    // With an ApiException only a toast is shown; rows removed by earlier batches
                    // stay removed, but the list is not rebuilt here.
                    String msg = ErrorCodeData.getErrorMsg(ex.getErrorCode());
                    // 如果没有对应的错误码描述，显示服务器返回的错误信息
                    if (TextUtils.isEmpty(msg)) {
                        Toaster.show(ex.getErrorDesc());
                    } else {
                        Toaster.show(msg);
                    }
                }
            }
        });
    }

    /**
     * 删除消息后更新消息列表
     */
    private void refreshAfterDelete() {
        // 全删后重新加载列表
        if (msgDataList.size() == msgAdapter.getTimeItemCount()) {
            // Runs when msgDataList's size equals the adapter's getTimeItemCount; a full refresh
            // starts, and the rebuild below still runs too.
            MLog.logd("delMsgs delete all msg,load new msg list");
            refreshLayout.setRefreshing(true);
            refresh();
        }

        msgAdapter.clearCollection();
        // A copy is passed because setShowData clears msgDataList on a non-append call, which
        // would empty its own input.
        List<MsgData> data = new ArrayList<>();
        data.addAll(msgDataList);
        setShowData(false, data);
        setDeleteEnabled(false);
        msgAdapter.cancelCheckItem();
        msgAdapter.notifyDataSetChanged();
    }

    /**
     * Creates and shows a dialog only when none exists.
     */
    private void showProgress() {
        if (progressView == null) {
            progressView = new ProgressView(this, R.string.del_msging);
            progressView.show();
        }
    }

    private void hideProgress() {
        if (progressView != null) {
            // Clearing the reference lets the next showProgress create a new dialog.
            progressView.hide();
            progressView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Persists the highest message id seen, on every pause.
        SharedPreferencesUtil.setMsgFirstId(latestMsgId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // handleBack runs after the default back handling.
        handleBack();
    }

    private void handleBack() {
        // Stays 0 when mBaseHelper or its activity list is null.
        int runningActivitiesCount = 0;
        if (mBaseHelper != null) {
            LinkedList<Activity> activities = mBaseHelper.getRunningActivities();
            runningActivitiesCount = activities == null ? 0 : activities.size();
        }
        MLog.logi("MsgCenterActivity", "runningActivities:" + runningActivitiesCount);
        // Only when entered from a notification with this as the single running activity is the
        // home page launched; otherwise the activity finishes.
        if (fromNotify && runningActivitiesCount == 1) {
            // 如果从通知栏进入消息中心，则启动主页
            IntentUtil.showHomePageActivity(this);
        } else {
            finish();
        }
    }
}
