/*
 * Lists saved phrases ("habits") that are merged from a server list and a local greenDAO SQLite
 * table, with paged loading from the table and swipe-to-collect. On first layout it shows the
 * first local page, then fetches the remote list. mergeHabits combines the two and rewrites the
 * table so that locally collected entries survive. habitList is the shared list behind the
 * adapter, and currentPage and pageSize drive local paging. Tapping an entry enters edit mode and
 * speaks its text on the master device through a "VoiceServer/textToSpeech" command. The bottom
 * buttons edit, delete, cancel or send the selected entry.
 */
package com.minonix.aklpudding.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseFragment;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.adapter.HabitAdapter;
import com.minonix.aklpudding.dao.DaoMaster;
import com.minonix.aklpudding.dao.DaoSession;
import com.minonix.aklpudding.dao.HabitDataDao;
import com.minonix.aklpudding.model.HabitRsp;
import com.minonix.aklpudding.model.SendTTSTextData;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.HabitData;
import com.minonix.aklpudding.model.data.JuanHttpMasterCmd;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.swipelist.SwipeMenu;
import com.minonix.aklpudding.swipelist.SwipeMenuCreator;
import com.minonix.aklpudding.swipelist.SwipeMenuItem;
import com.minonix.aklpudding.swipelist.SwipeMenuListView;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 常用语
 */
public class HabitFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "HabitFragment";
    private ArrayList<HabitData> habitList;
    /**
     * Opened in onCreate; if opening throws, this and the DAO fields stay null.
     */
    private SQLiteDatabase database;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private HabitDataDao habitDataDao;
    /**
     * Zero-based index of the next local page; it is reset to 0 on first layout and incremented
     * after each non-empty page.
     */
    private int currentPage = 0;
    private int pageSize = 20;
    private HabitAdapter habitAdapter;
    private View emptyView;
    private SwipeMenuListView habitListView;
    /**
     * Holds the result of the latest ordered query in loadLocalPage and is closed in onDestroy.
     */
    private Cursor cursor;
    private RefreshLayout refreshLayout;
    /**
     * True after an entry is tapped; it changes the send button from "open editor for a new
     * phrase" to "speak the selected phrase".
     */
    private boolean editMode;
    private HabitData selectedHabit;
    private EditText inputView;
    /**
     * Last list received from the server, which mergeHabits may modify in place.
     */
    private List<HabitData> remoteHabits;
    /**
     * Only the most recent local page after duplicate filtering, not the whole table.
     */
    private List<HabitData> localHabits;
    private LocalBroadcastManager broadcastManager;
    private ApiHelper apiHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDatabase();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        return inflater.inflate(R.layout.fragment_tts_habit, null);
    }


    /**
     * Opens the "habit_db" database for writing and builds the DAO chain master, session, then
     * habit DAO, in that order. Failures are printed and swallowed, and saveHabits retries this if
     * the DAO is still null.
     */
    private void initDatabase() {
        try {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(), "habit_db", null);
            database = helper.getWritableDatabase();
            daoMaster = new DaoMaster(database);
            daoSession = daoMaster.newSession();
            habitDataDao = daoSession.getHabitDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        apiHelper = ApiHelper.getInstance();
        initViews(view);
    }

    private void initViews(View view) {
        final View rootContainer = view.findViewById(R.id.root_container);
        habitListView = (SwipeMenuListView) view.findViewById(R.id.list);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe);
        emptyView = view.findViewById(R.id.msg_empty);
        view.findViewById(R.id.btn_edit).setOnClickListener(this);
        view.findViewById(R.id.btn_del).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_send).setOnClickListener(this);
        // Called before the adapter exists, so only the editMode flag is reset here.
        exitEditMode();
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshLayout.setColorSchemeResources(R.color.refresh_color, R.color.refresh_color);
        refreshLayout.setDrawingCacheEnabled(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadNextPage();
            }
        });

        // Turns off the pull-down gesture. Refreshing is still triggered from code, and the
        // load-more listener stays attached.
        refreshLayout.setEnabled(false);

        // Defers the first load until the root has been laid out. The listener removes itself
        // first so it runs once, using the API 16 method name on Jelly Bean and later and the
        // older deprecated name before that.
        rootContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                refreshLayout.setRefreshing(true);
                if (null != habitList) {
                    habitList.clear();
                }
                // Resets paging so the first load starts at offset 0.
                currentPage = 0;
                initAdapter();
            }
        });

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Only rows of view type 0 get the collect action; other view types get an empty
                // menu.
                switch (menu.getViewType()) {
                    case 0:
                        addCollectMenuItem(menu);
                        break;
                }
            }
        };

        habitListView.setMenuCreator(creator);

        // 菜单项点击事件
        habitListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Position indexes habitList directly, so the list must match what the
                        // adapter shows. Sorting after setting the flag moves the item to its new
                        // place according to HabitData's ordering before the change is saved.
                        HabitData data = habitList.get(position);
                        data.setCollection(true);
                        Collections.sort(habitList);
                        habitAdapter.notifyDataSetChanged();
                        updateHabit(data);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Builds the single swipe action: a white-titled "collect" button with a fixed width and an
     * unselected favourite icon.
     */
    private void addCollectMenuItem(SwipeMenu menu) {
        SwipeMenuItem collectItem = new SwipeMenuItem(
                getActivity().getApplicationContext());
        collectItem.setBackground(R.drawable.sel_list_handle);

        collectItem.setWidth(getResources().getDimensionPixelSize(R.dimen.item_list_handle_width));
        collectItem.setIcon(R.drawable.icon_fav_unselected);
        collectItem.setTitle(R.string.collect);
        collectItem.setTitleColor(getResources().getColor(R.color.white));
        collectItem.setTitleSize(R.dimen.text_btn_size);
        collectItem.setTitleLeftMargin(getResources().getDimensionPixelSize(R.dimen.item_list_content_left_margin));
        menu.addMenuItem(collectItem);
    }

    /**
     * If a load-more is running, only the refresh spinner is stopped. Otherwise it starts a server
     * fetch and re-enables load-more, which a short local page may have turned off. Exceptions are
     * reported to Umeng analytics.
     */
    public void refresh() {
        try {
            if (null != refreshLayout) {
                if (refreshLayout.isLoading()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    fetchRemoteHabits();
                    refreshLayout.setCanLoad(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getActivity().getApplicationContext(), e);
        }
    }

    /**
     * Load-more only reads the next local page; the server list is not paged.
     */
    private void loadNextPage() {
        loadLocalPage();
    }

    private void fetchRemoteHabits() {
        JuanReqData juanReqData = new JuanReqData();
        // Sends an empty request; the listing is assumed to be for the current session.
        apiHelper.customList(juanReqData, TAG, new Response.Listener<HabitRsp>() {
            @Override
            public void onResponse(HabitRsp response) {
                onSuccess(response);
            }

            void onSuccess(HabitRsp response) {
                // Stores the server list and merges it; the spinner is stopped inside showHabits.
                List<HabitData> datas = response.getHabitList().getHabitDatas();
                remoteHabits = datas;
                mergeHabits();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ApiException apiException = Util.getApiException(error);
                if (null != apiException) {
                    String msg = ErrorCodeData.getErrorMsg(apiException.getErrorCode());
                    if (TextUtils.isEmpty(msg)) {
                        Toaster.show(R.string.loading_failed);
                    } else {
                        Toaster.show(msg);
                    }
                } else {
                    Toaster.show(R.string.loading_failed);
                }
                // On failure the list keeps whatever the local pages already showed.
                stopLoading();
            }
        });
    }

    /**
     * Rebuilds habitList from scratch in four cases: both lists empty shows the empty view; only
     * local shows the local page; only remote shows it and saves it. When both have data, it
     * replaces the table with the remote list while keeping collected local entries.
     */
    private void mergeHabits() {
        habitList.clear();

        if ((null == remoteHabits || remoteHabits.isEmpty()) && (null == localHabits || localHabits.isEmpty())) {
            showHabits((List<HabitData>) null);
        } else if ((null == remoteHabits || remoteHabits.isEmpty()) && (null != localHabits && !localHabits.isEmpty())) {
            showHabits(localHabits);
        } else if ((null != remoteHabits && !remoteHabits.isEmpty()) && (null == localHabits || localHabits.isEmpty())) {
            showHabits(remoteHabits);
            saveHabits(remoteHabits);
        } else {
            // Scans every stored row, not just the loaded pages, so collected entries on unloaded
            // pages are kept too.
            List<HabitData> collectionHabits = new ArrayList<>();
            for (HabitData data : habitDataDao.loadAll()) {
                if (data.isCollection()) {
                    collectionHabits.add(data);
                }
            }
            // The table is cleared before the merged list is reinserted, so no row is inserted
            // twice.
            habitDataDao.deleteAll();
            List<HabitData> sameHabits = new ArrayList<>();
            // Example: remote ids 1, 2, 3 and a collected local id 2. Remote 2 is dropped and
            // local 2 (collected) is appended, giving 1, 3, 2, which is then shown sorted and
            // saved.
            for (HabitData collectionHabit : collectionHabits) {
                for (HabitData remoteHabit : remoteHabits) {
                    if (remoteHabit.getId().equals(collectionHabit.getId())) {
                        sameHabits.add(remoteHabit);
                    }
                }
            }
            remoteHabits.removeAll(sameHabits);
            remoteHabits.addAll(collectionHabits);
            showHabits(remoteHabits);
            saveHabits(remoteHabits);
        }
    }

    private void initAdapter() {
        try {
            // An empty existing list is replaced too, which is safe here because the adapter has
            // not been built yet on this path.
            if (null == habitList || habitList.isEmpty()) {
                habitList = new ArrayList<>();
            }
            // The adapter and its two listeners are created once and bound to this habitList
            // instance.
            if (null == habitAdapter) {
                habitAdapter = new HabitAdapter(getActivity().getApplicationContext(), habitList);
                habitAdapter.setOnEditModelListener(new HabitAdapter.OnEditModelListener() {
                    @Override
                    public void editModel(HabitData data) {
                        if (null == data) {
                            MLog.logd(TAG, "edit model,but data is null");
                        } else {
                            editHabit(data);
                        }
                    }

                });
                habitAdapter.setOnClickCancelCollection(new HabitAdapter.OnClickCancelCollection() {
                    @Override
                    public void click(HabitData data) {
                        // The adapter has already changed the item, so only the database row is
                        // updated here.
                        updateHabit(data);
                    }
                });
            }
            habitListView.setAdapter(habitAdapter);
            // Local data is shown first for a fast first paint; refresh then fetches the server
            // list and merges it over the top.
            loadInitialPage();
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getActivity().getApplicationContext(), e);
        }
    }

    private void loadInitialPage() {
        try {
            loadLocalPage();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getActivity().getApplicationContext(), e);
        }
    }

    /**
     * Stops both spinners before anything else, so every path clears them. Empty input only shows
     * the empty view if nothing is listed yet. Otherwise the items are appended to habitList,
     * sorted, and handed to the adapter.
     */
    private void showHabits(List<HabitData> datas) {
        stopLoading();
        if (null == datas || datas.isEmpty()) {
            if (null == habitList || habitList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
            MLog.loge(TAG, "refresh data fail,data list is null");
            return;
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (null == habitList) {
            habitList = new ArrayList<>();
        }
        habitList.addAll(datas);
        if (habitList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
        Collections.sort(habitList);
        habitAdapter.setShowDatas(habitList);
        habitAdapter.notifyDataSetChanged();
    }

    private void stopLoading() {
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Reads one page of pageSize rows starting at currentPage * pageSize. For example, page 2
     * covers rows 40 to 59.
     */
    private void loadLocalPage() {
        try {
            String orderBy = HabitDataDao.Properties.Id.columnName + " COLLATE LOCALIZED DESC";
            cursor = database.query(habitDataDao.getTablename(), habitDataDao.getAllColumns(), null, null, null, null, orderBy);
            List<HabitData> datas = habitDataDao.queryBuilder().offset(currentPage * pageSize).limit(pageSize).list();
            if (null == datas || datas.isEmpty()) {
                refreshLayout.setLoading(false);
                refreshLayout.setCanLoad(false);
                MLog.logd(TAG, "database data is null");
            } else {
                List<HabitData> result = new ArrayList<>();
                // Skips rows already listed, using equals. If habitList is null, nothing passes
                // and the page shows as empty.
                if (null != habitList) {
                    for (HabitData data : datas) {
                        if (!habitList.contains(data)) {
                            result.add(data);
                        }
                    }
                }
                // The page counter advances even when every row was filtered out as a duplicate,
                // so the next call moves on.
                localHabits = result;
                showHabits(result);
                currentPage++;
                int len = datas.size();
                MLog.logd(TAG, "current page num is :" + currentPage + ";data list size is:" + len);

                // 如果返回的数据长度小于每页的长度，关闭自动加载功能
                if (len < pageSize) {
                    MLog.logd(TAG, "database data do not have more data");
                    refreshLayout.setCanLoad(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts all rows in one transaction. If the DAO was never created, it reopens the database
     * first. Errors, including conflicts on existing rows, are printed and swallowed.
     */
    private void saveHabits(List<HabitData> datas) {
        try {
            if (null == datas || datas.isEmpty()) {
                MLog.logd(TAG, "insert data failed ,data list is null");
            } else {
                if (null == habitDataDao) {
                    initDatabase();
                }
                habitDataDao.insertInTx(datas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit:
                // Opens the editor for the selected entry, which is null if none has been tapped
                // yet.
                IntentUtil.showHabitEditActivity(getActivity(), selectedHabit);
                break;
            case R.id.btn_del:
                if (null != selectedHabit) {
                    deleteHabit(selectedHabit);
                }
                break;
            case R.id.btn_cancel:
                // The first press leaves edit mode; a press outside edit mode pops this fragment
                // from the back stack.
                if (editMode) {
                    exitEditMode();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.btn_send:
                // In edit mode the selected phrase is spoken again; otherwise the editor opens
                // with null so a new phrase can be written.
                if (editMode && null != selectedHabit) {
                    sendTextToSpeech(selectedHabit.getContent());
                } else {
                    IntentUtil.showHabitEditActivity(getActivity(), null);
                }
                break;
        }
    }

    private void exitEditMode() {
        // The adapter can still be null when this is called during view setup.
        if (null != habitAdapter) {
            habitAdapter.cancelEditModel();
        }
        editMode = false;
    }

    /**
     * Reached from the adapter's edit callback: it records the selection for the bottom buttons
     * and speaks the text immediately.
     */
    private void editHabit(HabitData data) {
        if (null == data) {
            MLog.logd(TAG, "habit to edit model fail,data is null");
            return;
        }
        editMode = true;
        selectedHabit = data;
        MLog.logd(TAG, "send habit content :" + data.getContent());
        sendTextToSpeech(data.getContent());
    }

    private void sendTextToSpeech(String content) {
        // Rejects null, empty and whitespace-only text with a toast, so nothing is sent to the
        // device.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            Toaster.show(R.string.content_can_not_null);
            return;
        }
        JuanHttpMasterCmd juanHttpMasterCmd = new JuanHttpMasterCmd();
        SendTTSTextData sendTTSTextData = new SendTTSTextData();
        sendTTSTextData.setMainctl(AccountUtil.getCurrentMasterId());
        sendTTSTextData.setText(content);
        juanHttpMasterCmd.setAction("VoiceServer/textToSpeech");
        juanHttpMasterCmd.setData(sendTTSTextData);
        apiHelper.sendMasterCmd(juanHttpMasterCmd, TAG, new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                onSuccess(response);
            }

            void onSuccess(JuanRspData response) {
                Toaster.show(R.string.send_success);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ApiException apiException = Util.getApiException(error);
                if (null != apiException) {
                    String msg = ErrorCodeData.getErrorMsg(apiException.getErrorCode());
                    if (TextUtils.isEmpty(msg)) {
                        Toaster.show(R.string.send_fail);
                    } else {
                        Toaster.show(msg);
                    }
                } else {
                    Toaster.show(R.string.send_fail);
                }
            }
        });
    }

    /**
     * Deletes the row first, then removes it from the shown list and leaves edit mode.
     */
    private void deleteHabit(HabitData data) {
        habitDataDao.delete(data);
        removeHabitFromList(data);
        exitEditMode();
    }

    private void removeHabitFromList(HabitData data) {
        // List removal uses HabitData.equals; the adapter is refreshed because it shares this
        // list.
        habitList.remove(data);
        habitAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor is null if no local page was ever loaded.
        if (null != cursor) {
            cursor.close();
        }
    }

    /**
     * Writes the current field values, such as the collection flag, to the existing row; null is
     * ignored.
     */
    private void updateHabit(HabitData data) {
        if (null == data) {
            return;
        }
        habitDataDao.update(data);
    }

    /**
     * Receives an input field from the host; the field is stored for the fragment to reference.
     */
    public void setInputView(EditText inputView) {
        this.inputView = inputView;
    }
}
