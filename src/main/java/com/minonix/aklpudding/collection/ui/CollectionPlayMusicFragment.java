/*
 * Lists one kind of collection, single tracks or albums, chosen by the argument set in
 * newInstance. Items sit in a swipe list with pull-down refresh and pull-up paging.
 * CollectionPlayMusicModel does the requests and answers through collectionListener. A page that
 * loads is shown, the whole list is cached in the local database, and the total goes to the host
 * activity through OnTotalCountInterface. If a load fails, the list is rebuilt from that cache
 * instead. Swiping a row offers delete, and the row is removed once the model's callback confirms
 * it. Creating the view also starts an upload of older local data, repeated after each failure
 * while uploadStage is below 3.
 */
package com.minonix.aklpudding.collection.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.collection.adapter.CollectionPlayMusicAdapter;
import com.minonix.aklpudding.collection.dao.CollectionPlayMusicManager;
import com.minonix.aklpudding.collection.dao.PlayMusicCollection;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.model.CollectionPlayAddRsp;
import com.minonix.aklpudding.model.data.CollectionResourceReq;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.swipelist.SwipeMenu;
import com.minonix.aklpudding.swipelist.SwipeMenuCreator;
import com.minonix.aklpudding.swipelist.SwipeMenuItem;
import com.minonix.aklpudding.swipelist.SwipeMenuListView;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.view.RefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment: 已收藏单曲/专辑Fragment
 */
public class CollectionPlayMusicFragment extends Fragment{

    /** 我的收藏类型：单曲/专辑 */
    public final static String KEY_COLLECTION_TYPE = "COLLECTION_TYPE";
    /**
     * These values select the branches in loadData, loadLocalData, cacheList and showTotalCount.
     * Any other value makes those switches do nothing.
     */
    public final static int TYPE_SINGLE_MUSIC = 1;
    public final static int TYPE_ALBUM = 2;

    /**
     * Read from the arguments in onCreate. It picks the model call, the empty-page text, the cache
     * table and the activity callback.
     */
    private int category;
    private CollectionPlayMusicModel model;
    /**
     * One-based page to request. refreshData resets it to 1, loadMore increases it, and a failed
     * load-more steps it back.
     */
    private int pageIndex = 1;
    /**
     * Taken from the server only on page 1. Deletes and the refresh broadcast then decrement it
     * locally, so the tab count and empty view follow without a reload.
     */
    private int totalCount;

    private SwipeMenuListView listView;
    private CollectionPlayMusicAdapter adapter;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private RefreshLayout refreshLayout;
    private LinearLayout noNetworkLayout;

    private OnTotalCountInterface totalCountListener;

    /**
     * Rows whose delete request is still pending. It blocks a second request for the same row and
     * lets the delete callbacks map a favoriteid back to its row.
     */
    private List<PlayMusicCollection> selectedCollections;
    /** 是否已经加载过 */
    private boolean loadedOnce = false;
    /**
     * Chooses between the normal empty page and the no-network page in updateEmptyView.
     */
    private boolean networkError = false;

    /** 自定义接口，用于把总个数传给Activity */
    public interface OnTotalCountInterface{
        void onSingle(int totalCount);
        void onAlbum(int totalCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //获取类型
        category = getArguments().getInt(KEY_COLLECTION_TYPE);
        //注册收藏更新事件
        registerRefreshReceiver();
    }

    @Override public void onAttach(Activity activity){
        super.onAttach(activity);
        // If the host does not implement the interface, totals are simply not reported, because
        // showTotalCount checks for null.
        if(activity instanceof OnTotalCountInterface){
            totalCountListener = (OnTotalCountInterface) activity;
        }
    }

    @Override public void onResume() {
        super.onResume();
    }

    /**
     * The category is stored in the arguments bundle rather than a field, because the bundle is
     * kept when the system re-creates the fragment. onCreate reads it back from there.
     */
    public static Fragment newInstance(int category){
        CollectionPlayMusicFragment fragment = new CollectionPlayMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_COLLECTION_TYPE, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_play_music, container, false);
        initViews(view);
        return view;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
    }

    /** 获取单曲/专辑收藏事件广播 */
    private void registerRefreshReceiver(){
        if(getActivity() != null){
            IntentFilter intentFilter = new IntentFilter();
            // This is a global broadcast registered on the activity, not the LocalBroadcastManager
            // one the activity uses. It is registered in onCreate and removed in onDestroy.
            intentFilter.addAction("action.collection.PlayPageActivity");
            getActivity().registerReceiver(refreshReceiver, intentFilter);
        }
    }

    /** 注销收藏事件广播 */
    private void unregisterRefreshReceiver(){
        if(getActivity() != null){
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * 初始化数据
     * @param view 根View
     */
    private void initViews(View view){
        //MVP的M层
        model = new CollectionPlayMusicModel(collectionListener);
        //绑定Views
        bindViews(view);
        //上传老数据
        uploadLocalIfNeeded();
        //加载列表数据
        loadData();
    }

    /**
     * 绑定Views
     * @param view 根View
     */
    private void bindViews(View view){
        //已选中的数据
        selectedCollections = new ArrayList<PlayMusicCollection>();
        //空数据页View
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_empty);
        //空数据页View(网络异常样式)
        noNetworkLayout = (LinearLayout) view.findViewById(R.id.ll_not_network);
        //显示空数据文字View
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        //下拉刷新View
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe);
        //刷新Layout的初始化方法
        setupRefresh();
        //列表View
        listView = (SwipeMenuListView) view.findViewById(R.id.list);
        //列表适配器
        adapter = new CollectionPlayMusicAdapter(getActivity());
        //配置滑动删除的信息
        setupSwipeMenu();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the row to HomePageCenterData. Its act picks the target: "leaf" opens
                // the play page and "tag" opens the play list. Rows whose available flag is not 1
                // show a toast instead, and any other act does nothing.
                PlayMusicCollection collection = (PlayMusicCollection) adapter.getItem(position);
                HomePageCenterData item = new HomePageCenterData(collection);
                boolean isAvailble = (collection.getAvailable() == 1);

                if("leaf".equalsIgnoreCase(item.getAct())){
                    //单曲
                    if(isAvailble) {
                        IntentUtil.startPlayPageActivity(getActivity(), item, collection.getCatetoryName(), true);
                    } else {
                        Toaster.show(getActivity().getString(R.string.music_unavailable));
                    }
                }else if("tag".equalsIgnoreCase(item.getAct())){
                    //专辑
                    if(isAvailble) {
                        IntentUtil.startPlayListActivity(getActivity(), item, true);
                    } else {
                        Toaster.show(getActivity().getString(R.string.album_unavailable));
                    }
                }
            }
        });

        // Must run after the list and refresh views are bound, because the listener uses
        // refreshLayout.
        addLayoutListener(view);
    }

    /** 加载列表数据 */
    private void loadData(){
        switch (category){
            // Requests the current pageIndex. The empty text set here shows only when
            // updateEmptyView makes the empty layout visible.
            case TYPE_SINGLE_MUSIC: model.loadSingleMusic(pageIndex);
                                    emptyText.setText(getString(R.string.collection_single_no_data_content));
                                    break;
            case TYPE_ALBUM:        model.loadAlbumMusic(pageIndex);
                                    emptyText.setText(getString(R.string.collection_album_no_data_content));
                                    break;
            default: break;
        }
    }

    /** 加载本地数据 */
    private void loadLocalData(){
        // Clears first, so cached rows replace whatever was shown instead of being appended. The
        // isAdded checks matter because this runs from the error callback, which may arrive after
        // the fragment has left its activity, and getString needs an attached fragment.
        adapter.clear();
        switch (category){
            case TYPE_SINGLE_MUSIC:
                model.loadSingleMusicLocal();
                if (isAdded()) {
                    emptyText.setText(getString(R.string.collection_single_no_data_content));
                }
                break;
            case TYPE_ALBUM:        model.loadAlbumMusicLocal();
                if (isAdded()) {
                    emptyText.setText(getString(R.string.collection_album_no_data_content));
                }
                break;
            default: break;
        }

    }

    /** 刷新数据 */
    public void refreshData(){
        // Public so the activity can reload both pages on resume. Nothing happens while the
        // fragment has no activity.
        if(getActivity() != null){
            pageIndex = 1;
            loadData();
        }
    }

    public void notifyDataSetchange(){
        // Redraws existing rows only. The activity's local broadcast lands here.
        if(getActivity() != null){
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** 刷新Layout的初始化方法 */
    private void setupRefresh(){
        //设置进度View的背景色
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        //设置进度View转动的颜色
        refreshLayout.setColorSchemeResources(R.color.refresh_color, R.color.refresh_color);
        //设置下拉刷新事件的监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh stops a pull-down that overlaps a running load-more. Otherwise it
                // reloads page 1.
                refresh();
            }
        });
        //设置上拉加载事件的监听
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override public void onLoad() {
                loadMore();
            }
        });
    }

    /** 首次布局完成时显示刷新状态，执行一次之后，移除监听 */
    private void addLayoutListener(final View view) {
        // The listener removes itself on the first layout pass, so the spinner is started at most
        // once. removeOnGlobalLayoutListener exists from API 16 (Jelly Bean), and older releases
        // only have removeGlobalOnLayoutListener. The spinner is skipped if a result or error has
        // already set loadedOnce.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                if (!loadedOnce) {
                    refreshLayout.setRefreshing(true);
                }
            }
        });
    }

    /** 配置滑动删除的信息 */
    private void setupSwipeMenu() {
        //初始化SwipeMenu的Creator类
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override public void create(SwipeMenu menu) {
                // Only rows of view type 0 get the delete item. Other view types get an empty
                // menu.
                switch (menu.getViewType()) {
                    case 0:createMenuItems(menu);
                        break;
                    default:
                        break;
                }
            }
        };

        //设置创建器
        listView.setMenuCreator(creator);

        //配置菜单按钮点击事件
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                PlayMusicCollection item = (PlayMusicCollection) adapter.getItem(position);
                // A second swipe-delete on a row whose request is still pending is ignored.
                if(!selectedCollections.contains(item)){
                    selectedCollections.add(item);
                    deleteCollection(item);
                }
                return false;
            }
        });
    }

    /**
     * 设置删除按钮的样式
     * @param menu 删除的菜单对象
     */
    private void createMenuItems(SwipeMenu menu){
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
        deleteItem.setBackground(R.drawable.sel_list_handle);
        deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.item_list_handle_width));
        deleteItem.setIcon(R.drawable.icon_history_del);
        deleteItem.setTitle(R.string.delete);
        deleteItem.setTitleColor(getResources().getColor(R.color.white));
        deleteItem.setTitleSize(R.dimen.text_btn_size);
        deleteItem.setTitleLeftMargin(getResources().getDimensionPixelSize(R.dimen.item_list_content_left_margin));
        //设置删除按钮
        menu.addMenuItem(deleteItem);
    }

    //Model层的回调，拿到数据后更新界面
    private CollectionSimpleListener collectionListener = new CollectionSimpleListener(){
        @Override
        public void onSingleMusicList(List<PlayMusicCollection> list, int totalCount) {
            checkActivity();
            // Only page 1 sets the total. Later pages keep that total, including any local
            // decrements from deletes made in between.
            if(pageIndex == 1){
                CollectionPlayMusicFragment.this.totalCount = totalCount;
            }
            CollectionPlayMusicFragment.this.showList(list);
            loadedOnce = true;
            setNetworkError(false);
        }

        @Override
        public void onAlbumMusicList(List<PlayMusicCollection> list, int totalCount) {
            checkActivity();
            if(pageIndex == 1){
                CollectionPlayMusicFragment.this.totalCount = totalCount;
            }
            CollectionPlayMusicFragment.this.showList(list);
            loadedOnce = true;
            setNetworkError(false);
        }

        @Override public void onCollectionsError(VolleyError error) {
            checkActivity();
            // Undoes the pageIndex++ from loadMore when the failed request was a load-more. For
            // example, page 2 fails, pageIndex goes back to 1, and the next pull-up asks for page
            // 2 again.
            if(refreshLayout.isLoading()){
                pageIndex --;
            }
            // The error kind only picks which empty page may show. Both branches then fall back to
            // the cached list, and loadedOnce stops the first-layout spinner from starting.
            if(VolleyErrorHelper.hasNetWorkProborm(error)){
                setNetworkError(true);
            } else {
                setNetworkError(false);
            }
            loadLocalData();
            loadedOnce = true;
        }

        @Override
        public void onDeleteCollectioSuccess(List<Integer> favoriteids) {
            checkActivity();
            onDeleteSuccess(favoriteids);
        }

        @Override
        public void onDeleteCollectionFailed(List<Integer> favoriteids) {
            checkActivity();
            removeFromSelected(favoriteids);
        }

        @Override public void onAddCollectionFailed(List<CollectionResourceReq> items){
            checkActivity();
            // Each failure raises the stage and tries again. Starting from 0, attempts run at
            // stages 0, 1 and 2, and after the third failure the stage is 3 and uploads stop.
            uploadStage ++;
            uploadLocalIfNeeded();
        }

        @Override
        public void onAddCollectionSuccess(List<CollectionResourceReq> items, CollectionPlayAddRsp data) {
            checkActivity();
            // Success jumps straight to 3 so no further uploads run, then the manager is asked to
            // delete its old data.
            uploadStage = 3;
            CollectionPlayMusicManager.getInstance(getActivity()).deleteOldData();
        }
    };

    private void checkActivity() {
        if (getActivity() == null) {
        }
    }

    /**
     * 显示列表的控制方法
     * @param list 列表数据
     */
    private void showList(List<PlayMusicCollection> list){
        if(getActivity() != null){
            // During a load-more the page is appended and paging may end. Otherwise the page
            // replaces the list and paging is re-enabled. The tab count and empty view then follow
            // totalCount, not the number of rows held.
            if(refreshLayout.isLoading()){
                adapter.addAllItems(list);
                stopLoading();
                updateLoadMoreState(list);
            } else {
                adapter.setItems(list);
                stopLoading();
                refreshLayout.setCanLoad(true);
            }
            cacheList(adapter.getItems());
            showTotalCount(totalCount);
            updateEmptyView(totalCount);
        }
    }

    private void updateLoadMoreState(List<PlayMusicCollection> list) {
        if (list != null) {
            // An empty page means the end, so paging is switched off with a toast. A null list
            // leaves setCanLoad as it was.
            if (list.size() == 0) {
                Toaster.show(getString(R.string.collection_has_no_more_data));
                refreshLayout.setCanLoad(false);
            } else {
                refreshLayout.setCanLoad(true);
            }
        }
    }

    private void cacheList(List<PlayMusicCollection> items){
        if(items != null){
            // Writes the whole adapter list, not just the new page. Any exception is printed and
            // ignored, so a database failure does not stop the list from showing.
            try{
                CollectionPlayMusicManager dbManager = CollectionPlayMusicManager.getInstance(getActivity());
                switch (category) {
                    case TYPE_SINGLE_MUSIC:
                        dbManager.insertSingleMusic(items);
                        break;
                    case TYPE_ALBUM:
                        dbManager.insertsAlbuMusic(items);
                        break;
                    default:break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过自定义接口，给Activity回调Tab上总数
     * @param totalCount 总个数
     */
    private void showTotalCount(int totalCount){
        if(totalCountListener != null){
            // Local decrements can go below zero. For example, a total of 0 followed by a delete
            // gives -1, which is reported as 0.
            if(totalCount < 0){
                totalCount = 0;
            }
            switch (category){
                case TYPE_SINGLE_MUSIC: totalCountListener.onSingle(totalCount); break;
                case TYPE_ALBUM:        totalCountListener.onAlbum(totalCount);  break;
            }
        }
    }

    /**
     * 根据总数决定空页面View的显示情况
     * @param totalCount 总数
     */
    private void updateEmptyView(int totalCount){
        // At most one of the two empty views shows, and only when totalCount is 0 or less. For
        // example, networkError true with totalCount 0 shows the no-network layout and hides the
        // normal one.
        if (networkError) {
            emptyLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(totalCount > 0 ? View.GONE : View.VISIBLE);
        } else {
            emptyLayout.setVisibility(totalCount > 0 ? View.GONE : View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
        }
    }

    /** 下拉刷新，如果正在加载中，那就停止刷新，否则刷新数据 */
    public void refresh(){
        // A pull-down during a load-more only hides the spinner, so a page-1 reload does not race
        // the pending page.
        if(refreshLayout.isLoading()) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshData();
        }
    }

    /** 上拉加载更多的逻辑处理 */
    private void loadMore(){
        // Loading is set before the request, so showList sees isLoading and appends. When the
        // adapter has no last item, page 1 is requested instead of the next page.
        refreshLayout.setLoading(true);

        if(adapter.getLastCollection() == null){
            refreshData();
        } else {
            pageIndex ++;
            loadData();
        }
    }

    /** 停止刷新状态 */
    private void stopLoading(){
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    /**
     * 根据Id查找对应收藏对象
     */
    private PlayMusicCollection findCollection(List<Integer> favoriteids){
        // Looks only at the first id, and only among rows with a pending delete, not the whole
        // adapter. An empty id list or no match returns null.
        if(favoriteids.size() > 0){
            int favoriteid = favoriteids.get(0);
            Iterator<PlayMusicCollection> iterator = selectedCollections.iterator();
            while(iterator.hasNext()){
                PlayMusicCollection collection = iterator.next();
                if(collection.getFavoriteid() == favoriteid){
                    return collection;
                }
            }
        }
        return  null;
    }

    /** 列表删除指定元素 */
    private void onDeleteSuccess(List<Integer> favoriteids){
        // Removes the row, clears it from the pending set and decrements the total. When the last
        // visible row goes, page 1 is fetched again to bring in rows beyond the pages already
        // loaded.
        PlayMusicCollection collection = findCollection(favoriteids);
        adapter.removeItem(collection);
        removeFromSelected(favoriteids);
        totalCount -- ;
        showTotalCount(totalCount);
        updateEmptyView(totalCount);

        //刷新列表
        if (adapter.getCount() == 0) {
            refreshData();
        }
    }

    /** 从已选中列表中移除对应的Collection对象 */
    private void removeFromSelected(List<Integer> favoriteids){
        PlayMusicCollection collection = findCollection(favoriteids);
        if(collection != null){
            if(selectedCollections.contains(collection)){
                selectedCollections.remove(collection);
            }
        }
    }

    /**
     * 执行删除收藏的相应操作
     * @param collection 收藏对象
     */
    private void deleteCollection(PlayMusicCollection collection){
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Each request carries one id, which matches findCollection reading only the first id from
        // the callback.
        list.add(collection.getFavoriteid());
        model.deleteCollection(list);
    }

    /**
     * 设置网络异常的标志
     * @param error 是否有异常
     */
    private void setNetworkError(boolean error) {
        this.networkError = error;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onDetach(){
        super.onDetach();
        // Clearing the pending set here means delete callbacks that arrive afterwards find no row
        // to remove.
        totalCountListener = null;
        selectedCollections.clear();
    }

    /** 用于处理刷新事件 */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                //只需要刷新单曲收藏
                if (category == TYPE_SINGLE_MUSIC) {
                    if ("action.collection.PlayPageActivity".equals(action)) {
                        if (adapter != null) {
                            checkActivity();
                            HomePageCenterData data = intent.getParcelableExtra("KEY_COLECTION_DATA");
                            boolean done = adapter.removeItem(data);
                            if (done) {
                                totalCount--;
                                showTotalCount(totalCount);
                            }
                        }
                    }
                }
            }
        }
    };

    /** 上传本地收藏 */
    private void uploadLocalIfNeeded(){
        // uploadStage starts at 0 and is raised only by the add callbacks. Calls made after it
        // reaches 3 do nothing.
        if (uploadStage < 3) {
            model.uploadOldData();
        }
    }

    /** 上传老版本数据的状态 */
    private int uploadStage;

}
