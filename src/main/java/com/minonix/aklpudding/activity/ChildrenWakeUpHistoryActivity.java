package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.adapter.ChildrenWakeUpHistoryAdapter;
import com.minonix.aklpudding.collection.ui.CollectionPlayMusicModel;
import com.minonix.aklpudding.collection.ui.CollectionSimpleListener;
import com.minonix.aklpudding.home.model.ChildrenWakeUpModel;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.model.ChildrenMusicHistoryReq;
import com.minonix.aklpudding.model.ChildrenMusicHistoryRsp;
import com.minonix.aklpudding.model.CollectionPlayAddRsp;
import com.minonix.aklpudding.model.data.CollectionResourceReq;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.silding.IntentUtils;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子们・叫醒记录页面
 */
public class ChildrenWakeUpHistoryActivity extends BaseActivity implements View
        .OnClickListener, ChildrenWakeUpModel.OnChildrenMusicHistoryListener {

    public static final String KEY_FROM_MORNING = "KEY_FROM_MORNING";

    private TextView totalText;

    private LinearLayout notNetworkLayout;

    private RelativeLayout totalLayout;

    private RefreshLayout refreshLayout;

    private RelativeLayout emptyLayout;

    private int totalCount;

    private int page;

    private ListView listView;

    private ChildrenWakeUpHistoryAdapter adapter;

    private ChildrenWakeUpModel wakeUpModel;

    private CollectionPlayMusicModel collectionModel;

    private boolean loaded;

    private boolean fromMorning;

    /**
     * Items with an add-collection request in flight; an item stays here until its add succeeds or
     * fails, so repeat taps do not send a second request.
     */
    private List<ChildrenMusicHistoryRsp.ChildrenMusicHistoryData> pendingAddList;

    /**
     * Items with a delete-collection request in flight; an item stays here until its delete
     * succeeds or fails.
     */
    private List<ChildrenMusicHistoryRsp.ChildrenMusicHistoryData> pendingDeleteList;

    /**
     * Zero-length array used only as the monitor for the collection callbacks that update the
     * pending lists.
     */
    private byte[] lock = new byte[0];

    /**
     * Opens this page; fromMorning picks the morning wake-up history (true) or the bedtime history
     * (false), and it also picks the title, the request type and the click event sent.
     */
    public static void launch(Activity activity, boolean fromMorning) {
        Intent intent = new Intent(activity, ChildrenWakeUpHistoryActivity.class);
        intent.putExtra(KEY_FROM_MORNING, fromMorning);
        IntentUtils.getInstance().startActivity(activity, intent, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children_wake_up_history);
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            fromMorning = intent.getBooleanExtra(KEY_FROM_MORNING, false);
        }
    }

    private void initViews() {
        wakeUpModel = new ChildrenWakeUpModel(this);
        collectionModel = new CollectionPlayMusicModel(collectionListener);
        pendingAddList = new ArrayList<ChildrenMusicHistoryRsp.ChildrenMusicHistoryData>();
        pendingDeleteList = new ArrayList<ChildrenMusicHistoryRsp.ChildrenMusicHistoryData>();
        findViewById(R.id.butn_left).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        if (fromMorning) {
            title.setText(getString(R.string.title_activity_children_wake_up_history));
        } else {
            title.setText(getString(R.string.title_activity_children_wake_up_bedtime_history));
        }

        totalLayout = (RelativeLayout) findViewById(R.id.rl_total);
        totalText = (TextView) findViewById(R.id.tv_total);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe);
        notNetworkLayout = (LinearLayout) findViewById(R.id.ll_not_network);
        initRefreshLayout();

        adapter = new ChildrenWakeUpHistoryAdapter(this);
        adapter.setActivityCallBack(adapterCallBack);

        listView = (ListView) findViewById(com.minonix.aklpudding.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChildrenMusicHistoryRsp.ChildrenMusicHistoryData data = (ChildrenMusicHistoryRsp
                        .ChildrenMusicHistoryData) adapter
                        .getItem(position);
                HomePageCenterData pageCenterData = new HomePageCenterData();
                pageCenterData.setId(data.getSrcid());
                pageCenterData.setTitle(data.getTitle());
                pageCenterData.setFavoriteId(data.getFid());
                IntentUtil.startAlarmPlayPageActivityChildrenHistory(
                        ChildrenWakeUpHistoryActivity.this, pageCenterData, "", false);

                if (fromMorning) {
                    EventAgent.onEvent("158");
                } else {
                    EventAgent.onEvent("163");
                }
            }
        });

        setupRootLayoutListener();
        refreshData();
    }

    private void showNoNetwork() {
        updateTotal(0);
        refreshLayout.setVisibility(View.GONE);
        notNetworkLayout.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        refreshLayout.setVisibility(View.VISIBLE);
        notNetworkLayout.setVisibility(View.GONE);
    }

    private void initRefreshLayout() {
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshLayout.setColorSchemeResources(R.color.refresh_color, R.color.refresh_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMore();
            }
        });
    }

    private void updateEmptyView(int count) {
        emptyLayout.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
    }

    private void updateTotal(int count) {
        totalText.setText(getString(R.string.play_list_fragment_total_count, count));
    }

    private ChildrenWakeUpHistoryAdapter.ActivityCallBack adapterCallBack = new ChildrenWakeUpHistoryAdapter.ActivityCallBack() {
        @Override
        public void onCollection(ChildrenMusicHistoryRsp.ChildrenMusicHistoryData data) {
            // An item that is already a favorite is removed, otherwise it is added. The contains
            // check drops taps while a request for the same item is still pending.
            if (data.isFavoride()) {
                if (!pendingDeleteList.contains(data)) {
                    pendingDeleteList.add(data);
                    List<Integer> ids = new ArrayList<Integer>();
                    ids.add(data.getFid());
                    collectionModel.deleteCollection(new ArrayList<>(ids));
                }
            } else {
                if (!pendingAddList.contains(data)) {
                    pendingAddList.add(data);
                    List<CollectionResourceReq> reqs = new ArrayList<CollectionResourceReq>();
                    reqs.add(new CollectionResourceReq(data.getPid(), data.getSrcid()));
                    collectionModel.addCollection(new ArrayList<>(reqs));
                }
            }
        }
    };

    private void setupRootLayoutListener() {
        final View rootView = findViewById(R.id.root);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself after the first layout so the spinner is shown only once. The
                // call name changed in API 16 (JELLY_BEAN), hence the branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // The spinner is shown only if the first response has not arrived yet; otherwise
                // it would keep spinning after the data loaded.
                if (!loaded) {
                    refreshLayout.setRefreshing(true);
                }
            }
        });
    }

    private void requestHistory() {
        ChildrenMusicHistoryReq req = new ChildrenMusicHistoryReq();
        if (fromMorning) {
            req.setMorringType();
        } else {
            req.setBedTimeType();
        }

        // Pages start at 1, so a page of 0 or less is raised to 1 before the request is sent.
        if (page < 1) {
            page = 1;
        }
        req.setPage(page);
        wakeUpModel.getChildrenHistory(req);
    }

    public void refreshData() {
        page = 1;
        requestHistory();
    }

    public void refresh() {
        // A swipe refresh is ignored while a load-more is running, so two page requests are never
        // in flight at once.
        if (refreshLayout.isLoading()) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setCanLoad(true);
            refreshData();
        }
    }

    private void loadMore() {
        if (!checkNoMoreData()) {
            refreshLayout.setLoading(true);
            page++;
            requestHistory();
        }
    }

    private boolean checkNoMoreData() {
        // Paging stops once the adapter holds totalCount items. When totalCount is 0 (nothing
        // loaded yet), more loading is still allowed.
        if (totalCount != 0 && adapter.getCount() == totalCount) {
            Toaster.show(getString(R.string.collection_has_no_more_data));
            refreshLayout.setLoading(false);
            refreshLayout.setCanLoad(false);
            return true;
        }
        return false;
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    /**
     * Matches on the first fid only, because onCollection always sends a one-element list. Returns
     * null for an empty list or when nothing matches.
     */
    private ChildrenMusicHistoryRsp.ChildrenMusicHistoryData findByFid(List<Integer> ids) {
        if (ids.size() > 0) {
            int id = ids.get(0);
            for (ChildrenMusicHistoryRsp.ChildrenMusicHistoryData data : pendingDeleteList) {
                if (data.getFid() == id) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Matches a pending add by the first request's cid/rid against the item's pid/srcid. Returns
     * null for an empty list.
     */
    private ChildrenMusicHistoryRsp.ChildrenMusicHistoryData findByResource(List<CollectionResourceReq> list) {
        if (list.size() > 0) {
            CollectionResourceReq targetResource = list.get(0);
            for (ChildrenMusicHistoryRsp.ChildrenMusicHistoryData data : pendingAddList) {
                if (targetResource.getCid() == data.getPid() && targetResource.getRid() == data.getSrcid()) {
                    return data;
                }
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows on return, since the playback page may have changed their state.
        adapter.notifyDataSetChanged();
    }

    private CollectionSimpleListener collectionListener = new CollectionSimpleListener() {

        @Override
        public void onAddCollectionFailed(List<CollectionResourceReq> data) {
            synchronized (lock) {
                ChildrenMusicHistoryRsp.ChildrenMusicHistoryData removedData = findByResource(data);
                if (null != removedData) {
                    pendingAddList.remove(removedData);
                }
            }
        }

        @Override
        public void onAddCollectionSuccess(List<CollectionResourceReq> reqs, CollectionPlayAddRsp data) {
            synchronized (lock) {
                ChildrenMusicHistoryRsp.ChildrenMusicHistoryData removedData = findByResource(reqs);
                if (null != removedData) {
                    pendingAddList.remove(removedData);
                    // Stores the new favorite id on the item so a later tap is handled as a
                    // delete.
                    int fid = CollectionPlayMusicModel.getCollectionFromAddCollectionRsp(removedData.getSrcid(), data);
                    removedData.setFid(fid);
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDeleteCollectionFailed(List<Integer> data) {
            synchronized (lock) {
                ChildrenMusicHistoryRsp.ChildrenMusicHistoryData removedData = findByFid(data);
                if (null != removedData) {
                    pendingDeleteList.remove(removedData);
                }
            }
        }

        @Override
        public void onDeleteCollectioSuccess(List<Integer> data) {
            synchronized (lock) {
                ChildrenMusicHistoryRsp.ChildrenMusicHistoryData removedData = findByFid(data);
                if (null != removedData) {
                    pendingDeleteList.remove(removedData);
                    // A fid of 0 marks the item as no longer collected for the next tap.
                    removedData.setFid(0);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onSuccess(ChildrenMusicHistoryRsp data) {
        loaded = true;
        totalLayout.setVisibility(View.VISIBLE);
        showContent();
        if (data != null) {
            ChildrenMusicHistoryRsp.ChildrenMusicHistory history = data.getData();
            if (history != null) {
                // A first page replaces the list; a later page (load more) is added below it.
                if (page > 1) {
                    adapter.addAllItems(history.getResources());
                } else {
                    adapter.setItems(history.getResources());
                }
                totalCount = history.getCount();
                updateTotal(totalCount);
                updateEmptyView(totalCount);
            }
        }
        stopRefreshing();
    }

    @Override
    public void onFailed(VolleyError error) {
        loaded = true;
        totalLayout.setVisibility(View.VISIBLE);
        // Undoes the page++ from loadMore so the next load asks for the same page again. Page 1 is
        // never lowered.
        if (page > 1) {
            page--;
        }
        stopRefreshing();
        if (VolleyErrorHelper.hasNetWorkProborm(error)) {
            showNoNetwork();
        } else {
            if (VolleyErrorHelper.isTimerOutError(error)) {
                Toaster.show(VolleyErrorHelper
                        .getMessage(this, error, getString(R.string.s_network_timeout_error)));
            }
            // On errors other than network errors, the last known total is kept, so an earlier
            // result stays shown rather than a zero.
            updateTotal(totalCount);
            updateEmptyView(totalCount);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.butn_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending entries so results that arrive late find no match and change nothing.
        pendingAddList.clear();
        pendingDeleteList.clear();
    }
}
