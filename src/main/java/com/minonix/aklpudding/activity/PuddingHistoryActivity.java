/*
 * Lists play history in a swipeable list with pull-to-refresh and load-more, fetching and deleting
 * entries through PuddingHistoryModel. Paging uses a cursor in pageFrom: 0 asks for the first
 * page, which replaces the list and the local cache, while later pages start after the last shown
 * item's id and are appended. If a request fails while the list is empty, the cached first page is
 * shown. Favorite toggles go through CollectionPlayMusicModel, with two lists of items whose add
 * or remove request is still in flight. Broadcasts from playback and the play page keep rows
 * current.
 */
package com.minonix.aklpudding.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.adapter.PuddingHistoryAdapter;
import com.minonix.aklpudding.collection.ui.CollectionPlayMusicModel;
import com.minonix.aklpudding.collection.ui.CollectionSimpleListener;
import com.minonix.aklpudding.home.entity.PlayInfoData;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.home.model.PuddingHistoryModel;
import com.minonix.aklpudding.model.CollectionPlayAddRsp;
import com.minonix.aklpudding.model.PuddingHistoryReq;
import com.minonix.aklpudding.model.PuddingHistoryRsp;
import com.minonix.aklpudding.model.data.CollectionResourceReq;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.playlist.ui.PlayModel;
import com.minonix.aklpudding.puddinghistory.dao.PuddingHistoryCache;
import com.minonix.aklpudding.puddinghistory.dao.PuddingHistoryCacheManager;
import com.minonix.aklpudding.swipelist.SwipeMenu;
import com.minonix.aklpudding.swipelist.SwipeMenuCreator;
import com.minonix.aklpudding.swipelist.SwipeMenuItem;
import com.minonix.aklpudding.swipelist.SwipeMenuListView;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PuddingHistoryActivity extends BaseActivity implements View.OnClickListener,
        PuddingHistoryModel.OnPuddingHistoryListener, PlayModel.OnPlayInterface {
    private PuddingHistoryAdapter adapter;
    private SwipeMenuListView listView;
    private RefreshLayout refreshLayout;
    private RelativeLayout emptyView;
    private LinearLayout noNetworkLayout;
    /**
     * Cursor for the next request: 0 means the first page, otherwise it holds the id of the last
     * item shown. isFirstPage reads it to choose between replacing and appending rows, and between
     * caching and not caching the response.
     */
    private long pageFrom;

    private PuddingHistoryModel historyModel;
    private CollectionPlayMusicModel collectionModel;

    /**
     * Set from the last response's more flag. When true, load-more shows a notice and disables
     * further loading instead of sending a request.
     */
    private boolean noMoreData;
    /**
     * Becomes true once any history request or delete finishes, whether it succeeds or fails, so
     * the first layout pass does not start a spinner after the result has already arrived.
     */
    private boolean dataLoaded;
    /**
     * Items whose add-favorite request is in flight; responses are matched back to them by album
     * id and resource id.
     */
    private List<PuddingHistoryRsp.PuddingHistory> pendingAddItems;
    /**
     * Items whose remove-favorite request is in flight; responses are matched back to them by fid.
     */
    private List<PuddingHistoryRsp.PuddingHistory> favoriteItems;
    private PlayModel playModel;
    private PuddingHistoryCacheManager cacheManager;

    public static void lauch(Context context) {
        context.startActivity(new Intent(context, PuddingHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pudding_history);
        initViews();
    }

    private void initViews() {
        historyModel = new PuddingHistoryModel(this);
        collectionModel = new CollectionPlayMusicModel(collectionListener);
        playModel = new PlayModel(this);
        favoriteItems = new ArrayList<PuddingHistoryRsp.PuddingHistory>();
        pendingAddItems = new ArrayList<PuddingHistoryRsp.PuddingHistory>();
        cacheManager = PuddingHistoryCacheManager.getInstance(getApplicationContext());
        findViewById(R.id.butn_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.pudding_history_title));
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe);
        noNetworkLayout = (LinearLayout) findViewById(R.id.ll_not_network);
        initRefresh();
        adapter = new PuddingHistoryAdapter(this);
        adapter.setActivityCallBack(collectionCallBack);
        listView = (SwipeMenuListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        initMenu();
        // Installed before refreshData so the spinner can be shown on the first layout pass if the
        // response has not yet arrived.
        setupRootLayoutListener();
        refreshData();
        registerReceivers();
    }

    private void setupRootLayoutListener() {
        final View rootView = findViewById(R.id.root);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16, and older releases only
                        // have the removeGlobalOnLayoutListener spelling. Removing the listener on
                        // its first call makes this a one-time check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // If a response came back before the first layout, dataLoaded is already
                        // true and no spinner is shown; otherwise the spinner stays until
                        // markDataLoaded stops it.
                        if (!dataLoaded) {
                            refreshLayout.setRefreshing(true);
                        }
                    }
                });
    }


    private void initRefresh() {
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

    public void refreshData() {
        // Resetting the cursor to 0 makes the response replace the list and rewrite the cache, and
        // re-enabling load reverses an earlier showNoMoreData.
        pageFrom = 0;
        refreshLayout.setCanLoad(true);
        requestHistory();
    }

    private void requestHistory() {
        PuddingHistoryReq req = new PuddingHistoryReq();
        req.setFrom(pageFrom);
        historyModel.getPuddingHistory(req);
    }

    public void refresh() {
        // While a load-more request is running, a pull gesture only hides its spinner. Calling
        // refreshData here would reset pageFrom to 0 while the appended page is still pending, and
        // that page would then replace the list.
        if (refreshLayout.isLoading()) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshData();
        }
    }

    private void loadMore() {
        if (noMoreData) {
            showNoMoreData();
        } else {
            refreshLayout.setLoading(true);
            // Example: if the last row has id 57, the next request asks from 57. If the list is
            // empty this yields 0, so the response is treated as a first page and replaces the
            // list.
            pageFrom = getLastItemId();
            requestHistory();
        }
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    private long getLastItemId() {
        PuddingHistoryRsp.PuddingHistory item = adapter.getLasterItem();
        return item != null ? item.getId() : 0;
    }

    private PuddingHistoryAdapter.ActivityCallBack collectionCallBack = new PuddingHistoryAdapter.ActivityCallBack() {
        @Override
        public void onCollection(PuddingHistoryRsp.PuddingHistory item) {
            // 取消收藏
            if (item.isFavoride()) {
                // The contains check ignores repeated taps while a removal for this item is
                // pending. The item leaves the list when the delete callback, success or failure,
                // matches its fid.
                if (!favoriteItems.contains(item)) {
                    favoriteItems.add(item);
                    List<Integer> fids = new ArrayList<Integer>();
                    fids.add(item.getFid());
                    collectionModel.deleteCollection(new ArrayList<>(fids));
                }
                // 添加收藏
            } else {
                // Likewise, a second tap is ignored while an add for this item is pending. The
                // item leaves the list when the add callback matches its album id and resource id.
                if (!pendingAddItems.contains(item)) {
                    pendingAddItems.add(item);
                    List<CollectionResourceReq> resources = new ArrayList<CollectionResourceReq>();
                    resources.add(new CollectionResourceReq(item.getAlbumId(),
                            item.getResId(), item.getResDb()));
                    collectionModel.addCollection(new ArrayList<>(resources));
                }
            }
        }
    };
    private final BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context mContext, final Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("BROADCAST_STATE_CHANGE_PUSH_INCOMING".equals(action)) {
                    // A push about a change in playback state asks playModel to refresh the
                    // status; its result comes back through the OnPlayInterface callbacks below.
                    playModel.refreshMasterStatusDelaly();
                } else if ("action.collection.PlayPageActivity".equals(action)) {
                    if (adapter != null) {
                        // The play page sends the changed resource as a parcelable extra, and the
                        // adapter updates the matching row from it.
                        HomePageCenterData modifiedData = (HomePageCenterData) intent.getParcelableExtra("KEY_COLECTION_DATA");
                        adapter.updateItem(modifiedData);
                    }
                }
            }
        }
    };
    private CollectionSimpleListener collectionListener = new CollectionSimpleListener() {
        @Override
        public void onAddCollectionSuccess(List<CollectionResourceReq> resources,
                                           CollectionPlayAddRsp rsp) {
            super.onAddCollectionSuccess(resources, rsp);
            // The response is matched to the pending item by the first resource's album id and
            // resource id. The new fid for that resource is then read from the response and stored
            // on the item before the list is redrawn.
            PuddingHistoryRsp.PuddingHistory item = removeByResource(resources);
            if (item != null) {
                pendingAddItems.remove(item);
                item.setFid(CollectionPlayMusicModel.getCollectionFromAddCollectionRsp(
                        item.getResId(), rsp));
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAddCollectionFailed(List<CollectionResourceReq> items) {
            super.onAddCollectionFailed(items);
            // On failure the item is only dropped from the pending list, so its row is unchanged
            // and a later tap sends a new request.
            removeByResource(items);
        }

        @Override
        public void onDeleteCollectioSuccess(List<Integer> fids) {
            super.onDeleteCollectioSuccess(fids);
            PuddingHistoryRsp.PuddingHistory item = removeByFid(fids);
            if (item != null) {
                favoriteItems.remove(item);
                // Resetting the fid to 0 clears the stored favorite id before the row is redrawn.
                item.setFid(0);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDeleteCollectionFailed(List<Integer> fids) {
            super.onDeleteCollectionFailed(fids);
            // On failure the item only leaves the pending list and keeps its fid, so a later tap
            // can try the removal again.
            removeByFid(fids);
        }
    };

    private void initMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Only rows of view type 0 get the delete action; rows of other types get an empty
                // menu.
                switch (menu.getViewType()) {
                    case 0:
                        addDeleteMenuItem(menu);
                        break;
                    default:
                        break;
                }
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                PuddingHistoryRsp.PuddingHistory item = (PuddingHistoryRsp.PuddingHistory) adapter.getItem(position);
                // The row is removed only in onDeleteHistorySuccess, so a failed delete leaves it
                // in place.
                historyModel.deletePuddingHistory(item);
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                PuddingHistoryRsp.PuddingHistory item = (PuddingHistoryRsp.PuddingHistory) adapter.getItem(position);
                // Only available items open the play page, with the row's resource id, name, fid,
                // album id and source copied into the page data; any other item just shows a
                // toast.
                if (item.isAvailable()) {
                    HomePageCenterData data = new HomePageCenterData();
                    data.setId(item.getResId());
                    data.setTitle(item.getName());
                    data.setFavoriteId(item.getFid());
                    data.setPid(item.getAlbumId());
                    data.setSrc(item.getResDb());
                    IntentUtil.startPlayPageActivityPuddingHistory(PuddingHistoryActivity.this, data, "", false, false, false);
                } else {
                    Toaster.show(getString(R.string.music_unavailable));
                }
            }
        });
    }

    private void addDeleteMenuItem(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(
                getApplicationContext());
        deleteItem.setBackground(R.drawable.sel_list_handle);
        deleteItem.setWidth(getResources().getDimensionPixelSize(
                R.dimen.item_list_handle_width));
        deleteItem.setIcon(R.drawable.icon_history_del);
        deleteItem.setTitle(R.string.delete);
        deleteItem.setTitleColor(getResources().getColor(R.color.white));
        deleteItem.setTitleSize(R.dimen.text_btn_size);
        deleteItem.setTitleLeftMargin(getResources().getDimensionPixelSize(
                R.dimen.item_list_content_left_margin));
        menu.addMenuItem(deleteItem);
    }


    private PuddingHistoryRsp.PuddingHistory findByFid(List<Integer> fids) {
        // Only the first fid is matched, since each request here sends a single one. An empty list
        // gives null.
        if (fids.size() > 0) {
            int fid = fids.get(0);
            for (PuddingHistoryRsp.PuddingHistory item : favoriteItems) {
                if (item.getFid() == fid) {
                    return item;
                }
            }
        }
        return null;
    }

    private PuddingHistoryRsp.PuddingHistory findByResource(List<CollectionResourceReq> resources) {
        if (resources.size() > 0) {
            CollectionResourceReq resource = resources.get(0);
            for (PuddingHistoryRsp.PuddingHistory item : pendingAddItems) {
                // Matches on album id and resource id only; the source db value is not compared.
                if (resource.getCid() == item.getAlbumId()
                        && resource.getRid() == item.getResId()) {
                    return item;
                }
            }
        }
        return null;
    }

    private PuddingHistoryRsp.PuddingHistory removeByResource(List<CollectionResourceReq> resources) {
        PuddingHistoryRsp.PuddingHistory item = findByResource(resources);
        if (item != null) {
            pendingAddItems.remove(item);
        }
        return item;
    }

    private PuddingHistoryRsp.PuddingHistory removeByFid(List<Integer> fids) {
        PuddingHistoryRsp.PuddingHistory item = findByFid(fids);
        if (item != null) {
            favoriteItems.remove(item);
        }
        return item;
    }

    private void updateEmptyViews() {
        // Runs after data arrives, so the no-network layout is hidden in both cases and only the
        // empty view depends on the row count.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        noNetworkLayout.setVisibility(View.GONE);
    }

    private void updateEmptyState(boolean hasNetWorkProbrom) {
        // The cached first page is loaded first if nothing is shown. The no-network layout
        // therefore appears only when neither the server nor the cache had items, and it replaces
        // the list rather than showing the plain empty view.
        loadCacheIfEmpty();
        if (adapter.getCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.GONE);
    }

    private void showNoMoreData() {
        // The toast is skipped when pageFrom is 0. Loading then stays off until refreshData turns
        // it back on.
        if (!isFirstPage()) {
            Toaster.show(getString(R.string.collection_has_no_more_data));
        }
        refreshLayout.setLoading(false);
        refreshLayout.setCanLoad(false);
    }

    private boolean isFirstPage() {
        return pageFrom == 0L;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.butn_left:
                this.finish();
                break;
        }
    }

    private void handleHistoryResponse(PuddingHistoryRsp rsp) {
        if (rsp != null) {
            PuddingHistoryRsp.PuddingHistoryData data = rsp.getData();
            if (data != null) {
                if (!data.isMore()) {
                    noMoreData = true;
                } else {
                    noMoreData = false;
                }
                // A first-page response replaces all rows, and a later page is appended after the
                // current last row.
                if (isFirstPage()) {
                    adapter.setItems(data.getList());
                } else {
                    adapter.addAllItems(data.getList());
                }
                updateEmptyViews();
            }

        }
    }

    private void markDataLoaded() {
        dataLoaded = true;
        // Stops both the pull and the load-more spinners, whatever the outcome.
        stopRefreshing();
    }

    private void cacheHistory(PuddingHistoryRsp rsp) {
        if (isFirstPage() && rsp != null) {
            PuddingHistoryRsp.PuddingHistoryData data = rsp.getData();
            if (data != null) {
                // Only the first page is cached, and it replaces the whole previous cache. Later
                // pages are never saved, so the cache holds only the top of the list.
                cacheManager.deleteAll();
                cacheManager.saveDatas(data.getList());
            }
        }
    }

    private void loadCacheIfEmpty() {
        if (adapter.getCount() == 0) {
            List<PuddingHistoryRsp.PuddingHistory> items = loadCachedHistory();
            adapter.setItems(items);
            updateEmptyViews();
        }
    }

    /**
     * Rebuilds response items from the cached rows in the order the cache returns them;
     * synchronized on this activity.
     */
    private synchronized List<PuddingHistoryRsp.PuddingHistory> loadCachedHistory() {
        List<PuddingHistoryCache> caches = cacheManager.getPuddingHistoryCache();
        List<PuddingHistoryRsp.PuddingHistory> items = new ArrayList<PuddingHistoryRsp.PuddingHistory>();
        for (PuddingHistoryCache cache : caches) {
            items.add(new PuddingHistoryRsp.PuddingHistory(cache));
        }
        return items;
    }

    private void refreshIfEmpty() {
        // After the last visible row is deleted, a fresh first page is requested so any remaining
        // history on the server is shown.
        if (adapter.getCount() == 0) {
            refreshLayout.setRefreshing(true);
            refreshData();
        }
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter("BROADCAST_REFRESH_HOMEPAGE_CENTER_DATA");
        filter.addAction("BROADCAST_STATE_CHANGE_PUSH_INCOMING");
        filter.addAction("action.collection.PlayPageActivity");
        registerReceiver(playReceiver, filter);
    }

    private void unregisterReceivers() {
        // Pairs with registerReceivers, which initViews calls; onDestroy calls this.
        unregisterReceiver(playReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    @Override
    public void onHistorySuccess(PuddingHistoryRsp data) {
        // Spinners are stopped before the list changes. The response is then shown and, if it is a
        // first page, cached.
        markDataLoaded();
        handleHistoryResponse(data);
        cacheHistory(data);
    }

    @Override
    public void onHistoryFailed(VolleyError error) {
        markDataLoaded();
        updateEmptyState(VolleyErrorHelper.hasNetWorkProborm(error));
        // Only timeouts show a toast; other errors show only through the empty or no-network
        // layout.
        if (VolleyErrorHelper.isTimerOutError(error)) {
            Toaster.show(VolleyErrorHelper.getMessage(this, error, getString(R.string.s_network_timeout_error)));
        }
    }

    @Override
    public void onDeleteHistorySuccess(JuanRspData rsp, PuddingHistoryRsp.PuddingHistory history) {
        markDataLoaded();
        adapter.removeItem(history);
        // The entry is removed from both the adapter and the cache by its history id, so a later
        // fallback to the cache does not show it again.
        cacheManager.deleteByHistoryId(history.getId());
        refreshIfEmpty();
    }

    @Override
    public void onDeleteHistoryFailed(VolleyError error) {
        markDataLoaded();
    }

    @Override
    public void onPlaySuccess() {

    }

    @Override
    public void onPlayFailed(int errorCode) {

    }

    @Override
    public void onStopSuccess() {

    }

    @Override
    public void onStopFailed(int errorCode) {

    }

    @Override
    public void onStatusPlay(PlayInfoData playInfoData) {
        // Redraws every row when the play status reports playback.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusStop(PlayInfoData playInfoData) {

    }

    @Override
    public void onStatusFailed() {

    }
}
