/*
 * Shows the family cloud album as a four-column grid grouped under date header rows, filled first
 * from a per-master cached list and then from paged network requests. onCreate registers a local
 * broadcast receiver; onCreateView binds the views and, after the first layout pass, creates the
 * adapter, shows the cached entries and calls refresh. refresh, loadMore and the receiver all lead
 * to requestPage, whose success callback rebuilds or extends the shared items list through
 * setShowData and writes the returned page to the cache. The hosting activity drives edit mode,
 * selection and deletion through the PuddingGalleryInterface methods, and deletions rebuild the
 * list from what remains.
 */
package com.minonix.aklpudding.gallery.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.gallery.adapter.PuddingGalleryAdapter;
import com.minonix.aklpudding.gallery.entity.PuddingCloudImageEntity;
import com.minonix.aklpudding.gallery.entity.PuddingCloudListReq;
import com.minonix.aklpudding.gallery.entity.PuddingCloudListRsp;
import com.minonix.aklpudding.gallery.entity.PuddingImageDeleteReq;
import com.minonix.aklpudding.gallery.entity.MinonixImageEntity;
import com.minonix.aklpudding.gallery.views.PullLoadMoreRecyclerView;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PuddingCloudFragment extends Fragment implements PuddingGalleryInterface {

    private static final String TAG = "PuddingCloudFragment";

    private ApiHelper                  apiHelper;
    private PuddingGalleryAdapter      adapter;
    private PullLoadMoreRecyclerView   recyclerView;
    //显示数据列表
    private List<MinonixImageEntity>     items          = new ArrayList<>();
    /**
     * Date titles that already have a header row in items, used to insert each header once.
     * Non-append loads clear it; appends keep it, so a page that continues an already shown date
     * adds no second header.
     */
    private ArrayList<String>          dateTitles;
    /**
     * Last requested page, 1-based: refresh sets it to 1, load-more increments it before the
     * request, and a failed or empty load-more decrements it again so the next load-more asks for
     * the same page.
     */
    private int                        page           = 0;
    private RefreshReceiver            receiver;
    private LocalBroadcastManager      broadcastManager;
    private RelativeLayout             emptyLayout;
    private TextView                   emptyText;
    private ProgressView               progressView;
    private PuddingGalleryAdapter.OnCheckChangeListener checkChangeListener;

    public static PuddingCloudFragment newInstance() {
        return new PuddingCloudFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must be set before registerReceiver, which skips registration while it is
        // null.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        registerReceiver();
        apiHelper = ApiHelper.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cloud_gallery, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        bindViews(v);
    }


    private void bindViews(final View v) {
        emptyLayout = (RelativeLayout) v.findViewById(R.id.rl_empty);
        emptyText = (TextView) v.findViewById(R.id.tv_empty);

        setupRecyclerView(v);
        // set up the adapter once the first layout pass is done
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so setupAdapter runs only after the first layout
                // pass; below API 16 only the older method name exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                setupAdapter();
            }
        });
    }

    private void setupRecyclerView(View v) {
        recyclerView = (PullLoadMoreRecyclerView) v.findViewById(R.id.recycle_view);

        GridLayoutManager gridLM = new GridLayoutManager(getActivity(), COLUMNS_COUNT);
        // Header rows fill the whole row and image cells take one column. While the adapter has no
        // items or no data, the span is 0.
        gridLM.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemCount() == 0 || adapter.getData() == null) {
                    return 0;
                }
                int viewType = adapter.getData().get(position).getType();
                // Example with four columns: type 0 (header) gives 4, type 1 (image) gives 1, and
                // any other type also gives 4.
                return (viewType == 0) ? COLUMNS_COUNT : (1 == viewType) ? 1 : COLUMNS_COUNT;
            }
        });

        recyclerView.setLayoutManager(gridLM);
        recyclerView.addItemDecoration(new SpacesItemDecoration());
        // 下拉刷新
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                MLog.logi(TAG, "PullLoadMoreListener  onRefresh called...");
                refresh();
            }

            @Override
            public void onLoadMore() {
                MLog.logi(TAG, "PullLoadMoreListener  onLoadMore called...");
                loadMore();
            }
        });
    }

    private void registerReceiver() {
        // Unregistering first means a repeated call leaves one receiver registered, not two.
        unregisterReceiver();
        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_REFRESH_MINONIX_GALLERY_DATA");
        if (broadcastManager != null) {
            broadcastManager.registerReceiver(receiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (broadcastManager != null && receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so broadcasts stop reaching this fragment once
        // it is destroyed.
        unregisterReceiver();
    }

    private void setupAdapter() {
        try {
            // The adapter is built once and keeps the items list. If the view is created again,
            // the same adapter is attached to the new RecyclerView.
            if (adapter == null) {
                adapter = new PuddingGalleryAdapter(getActivity());
                adapter.setOnCheckChangeListener(new PuddingGalleryAdapter.OnCheckChangeListener() {
                    @Override
                    public void onChang(boolean isCanClick) {
                        if (checkChangeListener != null) {
                            checkChangeListener.onChang(isCanClick);
                        }
                    }
                });
                adapter.setData(items);
            }
            recyclerView.setAdapter(adapter);
            // Cached entries are shown at once; refresh then loads page 1 from the network, and
            // setShowData replaces them.
            fillItemsFromCache();
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(GlobalApplication.mApp, e);
        }
    }


    /**
     * 读取缓存图片列表
     */
    private List<PuddingCloudImageEntity> loadCachedImages() {
        try {
            // The cache maps a master id to that master's image list. Null is returned when there
            // is no cache, the current id is empty, the id has no entry, or reading fails.
            Map<String, List<PuddingCloudImageEntity>> cachedImages = AccountUtil.getPuddingCloudGalleryList();
            String currentMasterId = AccountUtil.getCurrentMasterId();
            if (cachedImages != null && cachedImages.size() > 0 && !TextUtils.isEmpty(currentMasterId)) {
                return cachedImages.get(currentMasterId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(GlobalApplication.mApp, e);
        }
        return null;
    }

    public void refresh() {
        // While a load-more is running, only the refresh indicator is stopped and no request is
        // sent, so page is not reset under a pending append.
        try {
            if (recyclerView != null) {
                if (recyclerView.isLoadMore()) {
                    recyclerView.setRefreshing(false);
                } else {
                    requestPage(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(GlobalApplication.mApp, e);
        }
    }

    private void loadMore() {
        requestPage(true);
    }

    private void requestPage(final boolean append) {
        try {
            PuddingCloudListReq req = new PuddingCloudListReq();
            if (append) {
                // Pre-increment: with page at 1, the request asks for page 2.
                req.setPage(++page);
            } else {
                page = 1;
                req.setPage(page);
                // Only a full reload shows the refresh indicator here; both callbacks end it
                // through setPullLoadMoreCompleted.
                recyclerView.setRefreshing(true);
            }
            ApiHelper.getInstance().getPuddingCloudGallery(req,
                    TAG,
                    new Response.Listener<PuddingCloudListRsp>() {
                        @Override
                        public void onResponse(PuddingCloudListRsp response) {
                            // Any response hides the empty layout and ends both pull indicators; a
                            // null response is only logged and the shown list stays as it was.
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setPullLoadMoreCompleted();
                            if (response == null) {
                                MLog.logd(TAG, "load message list fail by response data is null");
                            } else {
                                // 显示列表
                                setShowData(append, response.getData().getMessages());
                                // 保存列表
                                saveCache(response.getData().getMessages());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Undoes the pre-increment from the request so the failed page is
                            // asked for again next time.
                            if (append) {
                                page--;
                            }
                            // The empty layout is shown only when nothing is displayed; with
                            // entries on screen, a failure just shows a toast.
                            if (items != null && items.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            recyclerView.setPullLoadMoreCompleted();
                            // The toast text comes from the error code's mapped message when one
                            // exists; otherwise, or when the error carries no ApiException, the
                            // generic loading-failed string is used.
                            ApiException e = Util.getApiException(error);
                            if (e != null) {
                                String errMsg = ErrorCodeData.getErrorMsg(e.getErrorCode());
                                if (TextUtils.isEmpty(errMsg)) {
                                    Toaster.show(R.string.loading_failed);
                                } else {
                                    Toaster.show(errMsg);
                                }
                            } else {
                                Toaster.show(R.string.loading_failed);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(GlobalApplication.mApp, e);
        }
    }

    /**
     * Adds spacing only around image cells, based on their column index within their date group;
     * header rows get no offsets.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        int spacing = Util.dip2px(GlobalApplication.mApp, 2f);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            MinonixImageEntity entity = adapter.getData().get(parent.getChildAdapterPosition(view));

            // The last column (INDEX_RIGHT, 3) gets spacing on both sides and columns 0 to 2 get
            // it on the left only. If dip2px turns 2dp into 6 px, column 0 gets left 6, right 0,
            // top 3, bottom 3, and column 3 gets left 6 and right 6.
            if (entity.getType() == 1) {
                switch (entity.getIndex()) {
                    case INDEX_RIGHT:
                        outRect.left = spacing;
                        outRect.right = spacing;
                        outRect.bottom = spacing / 2;
                        outRect.top = spacing / 2;
                        break;
                    case INDEX_LEFT:
                    default:
                        outRect.left = spacing;
                        outRect.right = 0;
                        outRect.bottom = spacing / 2;
                        outRect.top = spacing / 2;
                }
            }
        }
    }

    /**
     * Builds items from the cached list using the same grouping as setShowData. It does not call
     * adapter.setData, because the adapter already holds this items list from setupAdapter.
     */
    private void fillItemsFromCache() {
        try {
            List<PuddingCloudImageEntity> msgs = loadCachedImages();

            if (msgs == null || msgs.size() == 0) {
                // no cache; the list is loaded from the network afterwards
                return;
            }

            List<MinonixImageEntity> backupMsgs = new ArrayList<>();
            for (PuddingCloudImageEntity img : msgs) {
                MinonixImageEntity imgEntity = new MinonixImageEntity();
                imgEntity.setId(img.getId());
                imgEntity.setThumb(img.getThumb());
                imgEntity.setContent(img.getContent());
                imgEntity.setTime(img.getTime());
                imgEntity.setIsVideo(img.isVideo());
                imgEntity.setLength(img.getLength());
                backupMsgs.add(imgEntity);
            }

            emptyLayout.setVisibility(View.GONE);
            items.clear();

            if (dateTitles == null) {
                dateTitles = new ArrayList<>();
            }

            int dataIndex = 0;

            // A header row, carrying the first entry's time, is inserted when a date title is seen
            // for the first time, and dataIndex restarts at 0 after it. Example: five images of
            // one date then two of another give header, 0, 1, 2, 3, 0, header, 0, 1.
            for (MinonixImageEntity entity : backupMsgs) {
                if (!dateTitles.contains(entity.getDateTitle())) {
                    dateTitles.add(entity.getDateTitle());
                    MinonixImageEntity dateEntity = new MinonixImageEntity();
                    dateEntity.setType(0);
                    dateEntity.setTime(entity.getTime());
                    items.add(dateEntity);

                    dataIndex = 0;
                }

                entity.setCategory(0);
                entity.setType(1);
                entity.setIndex(dataIndex % COLUMNS_COUNT);
                items.add(entity);

                dataIndex++;
            }
            emptyLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(GlobalApplication.mApp, e);
        }
    }

    /**
     * Converts a page of cloud entities into grid entries and either replaces items (append false)
     * or adds to the end of it (append true).
     */
    public void setShowData(boolean append, List<PuddingCloudImageEntity> msgs) {
        try {
            // An empty page shows a toast. If nothing is displayed at all, the empty layout
            // appears and the activity leaves edit mode. On load-more, page is also decremented so
            // the same page is requested again.
            if (msgs == null || msgs.isEmpty()) {
                Toaster.show(R.string.not_have_data);
                if (items == null || items.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    if (getActivity() != null && getActivity() instanceof PuddingGalleryActivity) {
                        ((PuddingGalleryActivity) getActivity()).cancelEdit();
                    }
                }
                if (append) {
                    if (items != null)
                        adapter.notifyDataSetChanged();
                    page--;
                }
                return;
            }

            List<MinonixImageEntity> backupMsgs = new ArrayList<>();

            for (PuddingCloudImageEntity img : msgs) {
                MinonixImageEntity imgEntity = new MinonixImageEntity();
                imgEntity.setId(img.getId());
                imgEntity.setThumb(img.getThumb());
                imgEntity.setContent(img.getContent());
                imgEntity.setTime(img.getTime());
                imgEntity.setIsVideo(img.isVideo());
                imgEntity.setLength(img.getLength());
                backupMsgs.add(imgEntity);
            }

            emptyLayout.setVisibility(View.GONE);

            // A full reload clears both lists so the headers are rebuilt from scratch.
            if (!append) {
                if (dateTitles != null && !dateTitles.isEmpty()) {
                    dateTitles.clear();
                }
                items.clear();
            }

            if (dateTitles == null) {
                dateTitles = new ArrayList<>();
            }

            // dataIndex starts at 0 on each call and restarts after every new header, so it gives
            // the column index used by SpacesItemDecoration.
            int dataIndex = 0;

            for (MinonixImageEntity entity : backupMsgs) {
                if (!dateTitles.contains(entity.getDateTitle())) {
                    dateTitles.add(entity.getDateTitle());
                    MinonixImageEntity dateEntity = new MinonixImageEntity();
                    dateEntity.setType(0);
                    dateEntity.setTime(entity.getTime());
                    items.add(dateEntity);

                    dataIndex = 0;
                }

                entity.setCategory(0);
                entity.setType(1);
                entity.setIndex(dataIndex % COLUMNS_COUNT);
                items.add(entity);

                dataIndex++;
            }

            if (adapter != null) {
                // Setting the same list again keeps the adapter pointing at items, and the notify
                // then redraws the grid.
                adapter.setData(items);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(GlobalApplication.mApp, e);
        }
    }

    /**
     * The stored cache is replaced by a new map that holds only the current master's id and the
     * page just received. An empty or null page leaves the stored cache unchanged.
     */
    private void saveCache(List<PuddingCloudImageEntity> msgs) {
        try {
            if (msgs == null || msgs.size() == 0) {
                return;
            }

            HashMap<String, List<PuddingCloudImageEntity>> msgCache = new HashMap<>();
            msgCache.put(AccountUtil.getCurrentMasterId(), msgs);

            AccountUtil.setPuddingCloudGalleryList(msgCache);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(GlobalApplication.mApp, e);
        }
    }

    /**
     * Sends the ids of the given entries in one delete request. On success the entries are removed
     * from items; in both cases the list is then rebuilt from what remains in items.
     */
    private void deleteImages(final List<MinonixImageEntity> msgs) {
        List<Integer> ids = new ArrayList<>();
        for (MinonixImageEntity msg : msgs) {
            ids.add(msg.getId());
        }
        PuddingImageDeleteReq req = new PuddingImageDeleteReq();
        req.setIds(ids);

        showDeleteProgress();

        apiHelper.deletePuddingCloudGallery(req, TAG, new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                for (MinonixImageEntity msg : msgs) {
                    // List.remove matches by equals, so only entries matching those in items are
                    // taken out.
                    items.remove(msg);
                }
                hideDeleteProgress();
                refreshAfterDelete();
                Toaster.show(R.string.del_msg_succ);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDeleteProgress();
                Toaster.show("删除失败");
                refreshAfterDelete();
            }
        });
    }

    /**
     * Rebuilds the grid after a delete. If only header rows remain, items is cleared and page 1 is
     * requested again. Then the remaining image entries are turned back into cloud entities and
     * passed to setShowData(false), which regenerates the headers so dates with no images lose
     * their header.
     */
    private void refreshAfterDelete() {
        // The copy is taken before the possible clear below, so the rebuild still sees the entries
        // that were left.
        List<MinonixImageEntity> items = new ArrayList<>();
        items.addAll(this.items);

        if (this.items.size() == adapter.getTimeItemCount()) {
            // only date headers left, reload the list
            MLog.logd("delMsgs delete all msg," + "load new msg list");
            this.items.clear();
            refresh();
        }
        adapter.clearCollection();

        List<PuddingCloudImageEntity> msgs = new ArrayList<>();
        for (MinonixImageEntity entity : items) {
            if (entity.getType() != 0) {
                PuddingCloudImageEntity img = new PuddingCloudImageEntity();
                img.setId(entity.getId());
                img.setThumb(entity.getThumb());
                img.setContent(entity.getContent());
                img.setTime(entity.getTime());
                // Maps the video flag back to the cloud entity's type: 1 for video, 0 otherwise.
                img.setType(entity.isVideo() ? 1 : 0);
                img.setLength(entity.getLength());
                msgs.add(img);
            }
        }
        setShowData(false, msgs);
        // After a delete the activity's delete button is disabled and the adapter's checked state
        // is reset.
        if (getActivity() != null && getActivity() instanceof PuddingGalleryActivity) {
            ((PuddingGalleryActivity) getActivity()).changeDelBtnState(false);
        }
        adapter.cancelCheckItem();
        adapter.notifyDataSetChanged();
    }

    private void showDeleteProgress() {
        // Only one progress dialog exists at a time; a second call while one is showing does
        // nothing.
        if (progressView == null) {
            progressView = new ProgressView(getActivity(), "正在删除");
            progressView.show();
        }
    }

    private void hideDeleteProgress() {
        if (progressView != null) {
            progressView.hide();
            progressView = null;
        }
    }

    /**
     * On the gallery refresh broadcast, the list is emptied right away unless a load-more is
     * running, and then refresh reloads page 1 (refresh itself does nothing during a load-more).
     */
    final class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals("BROADCAST_REFRESH_MINONIX_GALLERY_DATA", action)) {
                if (items != null && (recyclerView == null || !recyclerView.isLoadMore())) {
                    items.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                refresh();
            }
        }
    }

    @Override
    public void deleteMsg() {
        if (adapter != null) {
            deleteImages(adapter.getMsgDataList());
        }
    }

    @Override
    public void selectAll() {
        if (adapter != null) {
            adapter.selectAll();
        }
    }

    @Override
    public boolean isSelectAll() {
        // Reports false until the adapter has been created.
        return adapter != null ? adapter.isSelectAll() : false;
    }

    @Override
    public void setEditMode(boolean editMode) {
        if (adapter != null) {
            adapter.setEditMode(editMode);
        }
    }

    @Override
    public void clearDataList() {
        if (adapter != null) {
            adapter.clearDataList();
        }
    }

    @Override
    public void setOnCheckChangeListener(PuddingGalleryAdapter.OnCheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    /**
     * Grid width shared by the span lookup, the column index and the decoration. INDEX_LEFT and
     * INDEX_RIGHT are the first and last column of a four-wide row.
     */
    public static final int COLUMNS_COUNT = 4;
    public static final int INDEX_LEFT = 0;
    public static final int INDEX_RIGHT = 3;
}
