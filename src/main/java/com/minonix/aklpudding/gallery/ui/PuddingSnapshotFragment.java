/*
 * Lists local snapshots and recordings in a four-column grid, with a full-width date header before
 * each run of items sharing a date title. loadEntities asks MinonixGalleryHepler to load and marks
 * data as pending; refreshList rebuilds the grid from the helper's entity list and clears the
 * pending flag. RefreshReceiver chooses between these two by broadcast action. A progress dialog
 * shows while data is pending and the page is visible. Through PuddingGalleryInterface the host
 * activity toggles edit mode, selects all and deletes checked items, and a PuddingGalleryActivity
 * host also gets its edit and delete controls updated.
 */
package com.minonix.aklpudding.gallery.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.gallery.adapter.PuddingGalleryAdapter;
import com.minonix.aklpudding.gallery.entity.MinonixImageEntity;
import com.minonix.aklpudding.gallery.helper.MinonixGalleryHepler;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图库
 */
public class PuddingSnapshotFragment extends Fragment implements PuddingGalleryInterface{

    public static final String TAG = "PuddingSnapshotFragment";
    /**
     * Grid width; INDEX_LEFT and INDEX_RIGHT are the first and last column indexes (0 and
     * COLUMNS_COUNT - 1) that SpacesItemDecoration checks.
     */
    public static final int COLUMNS_COUNT = 4;
    public static final int INDEX_LEFT = 0;
    public static final int INDEX_RIGHT = 3;

    private PuddingGalleryAdapter                adapter;
    private RecyclerView recyclerView;
    /**
     * Rendered rows: header entries (type 0) mixed with image entries (type 1); this same list
     * object is handed to the adapter and refilled in place.
     */
    private List<MinonixImageEntity>               entities =   new ArrayList<>();

    private RelativeLayout                       emptyLayout;
    private TextView                             emptyText;

    private ProgressView                         progressView;
    private RefreshReceiver                      refreshReceiver;
    private LocalBroadcastManager                broadcastManager;

    private PuddingGalleryAdapter.OnCheckChangeListener  checkChangeListener;

    /**
     * Mirrors the pager's visibility hint so progress only appears on the page the user sees.
     */
    private boolean         visibleToUser = false; //加载对用户的可见性
    /**
     * True from loadEntities until refreshList runs.
     */
    private boolean         dataPending = false;

    public static PuddingSnapshotFragment newInstance() {
        PuddingSnapshotFragment fragment = new PuddingSnapshotFragment();
        return fragment;
    }

    public PuddingSnapshotFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager must exist before registerReceiver, which skips registering when it is null.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        registerReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_snapshot_gallery, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        MLog.logi(TAG, "isVisibleToUser:" + isVisibleToUser);
        // The hint can arrive before or after a load starts; becoming visible while a load is
        // pending shows the progress dialog.
        if(isVisibleToUser && dataPending) {
            showProgress();
        }
    }

    private void initViews(View view) {
        initEmptyViews(view);
        // Runs after initRecyclerView, whose refreshList has already drawn the helper's current
        // list and cleared dataPending.
        loadEntities();
    }

    private void initEmptyViews(View view) {
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        initRecyclerView(view);

    }
    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        GridLayoutManager       layoutManager = new GridLayoutManager(getActivity(), COLUMNS_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Returns 0 while the adapter has no items; otherwise headers take the full row
                // and images one column.
                int spanSize = 0;
                if(adapter.getItemCount() != 0 && null != adapter.getData()) {
                    MinonixImageEntity entity = adapter.getData().get(position);
                    int type = entity.getType();
                    switch (type) {
                        case 0: // 头部
                            spanSize = COLUMNS_COUNT;
                            break;
                        case 1: // 图片
                            spanSize = 1;
                            break;
                        default:
                            spanSize = COLUMNS_COUNT;
                            break;
                    }
                }
                return spanSize;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // refreshList creates the adapter that the span lookup and the decoration below read.
        refreshList();
        recyclerView.addItemDecoration(new SpacesItemDecoration());
    }

    /**
     * 加载实体
     */
    private void loadEntities() {
        if(visibleToUser) {
            showProgress();
        }
        dataPending = true;
        MinonixGalleryHepler.getInstance().loadAllMinonixImageEntity();
    }

    private void refreshList() {
        // Cleared in place, so the adapter keeps pointing to the same list after setData.
        entities.clear();
        dataPending = false;
        hideProgress();
        List<MinonixImageEntity> imageEntities = MinonixGalleryHepler.getInstance().getMinonixImageEntitys();
        String  lastDateTitle = null;
        int  index = 0;

        // Example: titles A,A,A,A,A,B give header, columns 0,1,2,3,0, header, column 0; the column
        // counter restarts at each header because a header fills its own row.
        for(MinonixImageEntity entity : imageEntities) {
            if(TextUtils.isEmpty(lastDateTitle) || !lastDateTitle.equals(entity.getDateTitle())) {
                lastDateTitle = entity.getDateTitle();
                MinonixImageEntity    head = new MinonixImageEntity();
                head.setType(0); // 头部
                head.setTime(entity.getTime());
                entities.add(head);
                index = 0;
            }
            // Category 1 marks the entry as local, which the detail screen uses to pick file paths
            // when sharing.
            entity.setCategory(1);
            entity.setType(1); // 图片
            entity.setIndex(index % COLUMNS_COUNT);
            entities.add(entity);
            index++;
        }
        // The first run creates the adapter and forwards its check-state changes to the listener
        // set by the host; later runs reuse it and notify.
        if(adapter == null) {
            adapter = new PuddingGalleryAdapter(getActivity());
            adapter.setOnCheckChangeListener(new PuddingGalleryAdapter.OnCheckChangeListener() {
                @Override
                public void onChang(boolean isCheckAll) {
                    if(checkChangeListener != null) {
                        checkChangeListener.onChang(isCheckAll);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.setData(entities);
        } else {
            if(recyclerView.getAdapter() != adapter) {
                recyclerView.setAdapter(adapter);
            }
            adapter.setData(entities);
            adapter.notifyDataSetChanged();
        }
        if(getActivity() != null && getActivity() instanceof PuddingGalleryActivity) {
            PuddingGalleryActivity activity = (PuddingGalleryActivity) getActivity();
            // With nothing to show, the host leaves edit mode and hides its edit button.
            if(entities == null || entities.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                activity.cancelEdit();
                activity.showEditText(false);
            } else {
                emptyLayout.setVisibility(View.GONE);
                activity.showEditText(true);
            }
        }
    }

    private void registerReceiver() {
        // Unregistering first keeps a single receiver registered if this runs more than once.
        unregisterReceiver();

        refreshReceiver = new RefreshReceiver();
        IntentFilter    filter = new IntentFilter();
        filter.addAction("BROADCAST_REFRESH_MINONIX_GALLERY_DATA");
        filter.addAction("BROADCAST_REFRESH_LOCAL_GALLERY_DATA");
        if(broadcastManager != null) {
            broadcastManager.registerReceiver(refreshReceiver, filter);
        }
    }
    private void unregisterReceiver() {
        if(broadcastManager == null || refreshReceiver == null) {
            return;
        }
        broadcastManager.unregisterReceiver(refreshReceiver);
        refreshReceiver = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        // Clears the helper's cached entity list along with the receiver.
        MinonixGalleryHepler.getInstance().clearMinonixImageEntitys();
    }

    private void deleteEntities(List<MinonixImageEntity> deleteList) {
        for(MinonixImageEntity entity : deleteList) {
            String imagePath = entity.getImagePath();
            // Entries with an empty image path are skipped.
            if(TextUtils.isEmpty(imagePath)) {
                continue;
            }
            // For videos the image path is the thumbnail; it is removed through the helper only
            // after the mapped video file is deleted, so a failed video delete keeps both files.
            if(entity.isVideo()) {
                String videoPath = MinonixGalleryHepler.getInstance().getVideoPath(imagePath);
                MLog.logi(TAG, "-----videoPath:"+videoPath+"     imagePath:"+imagePath);
                if(!TextUtils.isEmpty(videoPath)) {
                    boolean isDeleted = FileUtil.deleteFile(new File(videoPath));
                    if(isDeleted) {
                        MinonixGalleryHepler.getInstance().deleteGalleryPic(imagePath);
                    }
                }
            } else {
                //删除图片
                MinonixGalleryHepler.getInstance().deleteGalleryPic(imagePath);
            }
        }
        // 重新加载数据
        loadEntities();
        // The reload has been started before the checks are cleared and the host's delete button
        // is disabled.
        onDeleteFinished();
    }

    /**
     * 删除完成后
     */
    private void onDeleteFinished() {
        if(getActivity() != null && getActivity() instanceof PuddingGalleryActivity) {
            ((PuddingGalleryActivity) getActivity()).changeDelBtnState(false);
        }
        // adapter is non-null here because deleteMsg, which leads here, checks it first.
        adapter.cancelCheckItem();
        adapter.notifyDataSetChanged();
    }

    private void showProgress() {
        if(progressView == null) {
            progressView = new ProgressView(getActivity(), "正在删除");
            progressView.show();
        }
    }
    private void hideProgress() {
        if(progressView != null) {
            progressView.hide();
            progressView = null;
        }
    }

    /**
     * 删除
     */
    @Override
    public void deleteMsg() {
        if(adapter != null) {
            // Deletes whatever entries the adapter reports as checked.
            deleteEntities(adapter.getMsgDataList());
        }
    }

    /**
     * 全选
     */
    @Override
    public void selectAll() {
        if(adapter != null) {
            adapter.selectAll();
        }
    }

    @Override
    public boolean isSelectAll() {
        // Without an adapter nothing counts as selected.
        if(adapter != null) {
            return adapter.isSelectAll();
        }
        return false;
    }

    @Override
    public void setEditMode(boolean isEdit) {
        if(adapter != null) {
            adapter.setEditMode(isEdit);
        }
    }

    @Override
    public void clearDataList() {
        if(adapter != null) {
            adapter.clearDataList();
        }
    }

    @Override
    public void setOnCheckChangeListener(PuddingGalleryAdapter.OnCheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    /**
     * Registered in onCreate for two actions and unregistered in onDestroy.
     */
    final class RefreshReceiver extends BroadcastReceiver {
        private RefreshReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The local broadcast redraws from the data already loaded; the minonix broadcast, also
            // sent by the detail screen after a delete, starts a new load.
            if(TextUtils.equals("BROADCAST_REFRESH_LOCAL_GALLERY_DATA", intent.getAction())) {
                refreshList();
            } else if(TextUtils.equals("BROADCAST_REFRESH_MINONIX_GALLERY_DATA", intent.getAction())) {
                loadEntities();
            }
        }
    }
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in pixels, converted from 2dip when the decoration is created.
         */
        int space = Util.dip2px(GlobalApplication.mApp, 2.0F); // 2dip

        public SpacesItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The adapter position indexes the same list getData returns, so each child's offsets
            // follow its own entity.
            int position = parent.getChildAdapterPosition(view);

            MinonixImageEntity entity = adapter.getData().get(position);
            int type = entity.getType();
            // Only image cells get offsets; headers keep a zero rect.
            if(type == 1) {
                // Every column gets a left gap and only the last column a right gap, so four
                // columns give five equal vertical gaps; half gaps above and below add up to one
                // gap between rows (with integer division, space 3 gives 1 above and 1 below).
                switch (entity.getIndex()) {
                    case INDEX_LEFT:
                        outRect.left = space;
                        outRect.right = 0;
                        outRect.bottom = space / 2;
                        outRect.top =  space / 2;
                        break;
                    case INDEX_RIGHT:
                        outRect.left = space;
                        outRect.right = space;
                        outRect.bottom = space / 2;
                        outRect.top =  space / 2;
                        break;
                    default:
                        outRect.left = space;
                        outRect.right = 0;
                        outRect.bottom = space / 2;
                        outRect.top =  space / 2;
                        break;
                }
            }

        }
    }
}
