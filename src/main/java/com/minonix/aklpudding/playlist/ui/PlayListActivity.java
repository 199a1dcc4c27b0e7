/*
 * Shows one album or tag and its tracks in a scroll view whose list grows page by page, and lets
 * the user favorite the album or single rows. The album comes from the launch intent. It fills the
 * header and starts the first page request, and later requests run when a scroll reaches the
 * bottom. Tag albums use the play-list API with a page count; other albums use the category API,
 * then make a separate favorites request. Favorite adds and deletes are kept in two pending lists
 * under one lock until the collection model's callbacks resolve them. Two broadcast receivers
 * redraw rows when play state or favorites change elsewhere.
 */
package com.minonix.aklpudding.playlist.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.collection.ui.CollectionPlayMusicModel;
import com.minonix.aklpudding.collection.ui.CollectionSimpleListener;
import com.minonix.aklpudding.home.entity.GetPlayListReq;
import com.minonix.aklpudding.home.entity.MasterStatusRsp;
import com.minonix.aklpudding.home.entity.PlayInfoContent;
import com.minonix.aklpudding.home.entity.PlayInfoData;
import com.minonix.aklpudding.home.entity.PlayInfoExtras;
import com.minonix.aklpudding.home.entity.PlayListResp;
import com.minonix.aklpudding.home.entity.PlayResourceData;
import com.minonix.aklpudding.home.entity.PlayResourceEntity;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.model.CollectionAlbumRsp;
import com.minonix.aklpudding.model.CollectionPlayAddRsp;
import com.minonix.aklpudding.model.HomePageCatModluesRsp;
import com.minonix.aklpudding.model.HomePageRsp;
import com.minonix.aklpudding.model.HomePageSelectReq;
import com.minonix.aklpudding.model.data.CollectionResourceReq;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.playlist.adapter.PlayListAdapter;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.playlist.view.PlayListScrollView;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.BitmapUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayListActivity extends BaseActivity implements View.OnClickListener, PlayListAdapter.PlayListCallBack {

    private static final String TAG = "PlayListActivity";
    /**
     * Intent extra key that initIntentData reads into fromCollection; it defaults to false when
     * absent.
     */
    public static final String KEY_FORM_COLLECTION = "key_form_collection";
    /**
     * Items whose add or delete request is in flight. The contains check in onCollection blocks a
     * second request for the same item, and the callbacks find the item here by its request key
     * and remove it. Both lists are read and written only while holding collectionLock.
     */
    private List<HomePageCenterData> pendingAddItems;
    private List<HomePageCenterData> pendingDeleteItems;

    private CollectionPlayMusicModel collectionModel;
    /**
     * Zero-length array used only as the monitor for the pending lists.
     */
    private byte[] collectionLock = new byte[0];

    // 海报的高度
    private int bgHeight = 0;
    // headerLayout 的原始高度，位置不变
    private int headerHeight = 0;
    // 返回按钮 backView1 的高度
    private int titleHeight = 0;

    // 专辑布局
    private PlayListScrollView scrollView;
    private ImageView bgImage1;
    private ImageView bgImage2;

    private View backView1;
    private View backView2;
    private View headerLayout;
    private View titleLayout;
    private View topFlowView;

    private TextView titleText1;
    private TextView titleText2;
    private TextView countText1;
    private TextView countText2;
    private ImageView sortIcon1;
    private ImageView sortIcon2;
    private ImageView expandIcon;

    private ListView listView;
    private View footerView;
    private TextView descriptionText;

    private LinearLayout noNetworkLayout;

    //专辑详情 Data 数据模型
    private HomePageCenterData playListData;
    // 专辑对应的播放列表
    private List<HomePageCenterData> items = new ArrayList<HomePageCenterData>();

    /**
     * True from the moment a page request starts until its response or error arrives, so the
     * scroll listener cannot start a second request for the same page.
     */
    private boolean loading = false;
    /**
     * Server total of rows for this album, taken from each response. It stays 0 until the first
     * page arrives, which keeps the scroll listener from loading more before then.
     */
    private int totalCount = 0;
    /**
     * Only the tag path sets this value; the category path decides "all loaded" by comparing the
     * total with the adapter count.
     */
    private int totalPages = 0;
    /**
     * Number of pages loaded so far. Each request asks for currentPage + 1, and the counter goes
     * up only on a successful response, so a failed page is asked for again on the next scroll.
     */
    private int currentPage = 0;
    private PlayListAdapter adapter;
    // 当前列表类型 "tag"标签，其余为分类
    private String currentAct;
	private boolean fromCollection;

    /**
     * Applied to both favorite buttons. The boolean only sets enabled; selected always follows the
     * album's own favorite id (positive means favorited), whatever item the finished request was
     * for.
     */
    final ButterKnife.Setter<View, Boolean> favoriteSetter = new ButterKnife.Setter<View, Boolean>() {
        @Override
        public void set(@NonNull View view, Boolean value, int index) {
            view.setEnabled(value);
            // Needs playListData set first, so the first apply in initViews must come after
            // initIntentData.
            if(playListData.getFavoriteId()>0) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    };

    @BindViews({R.id.im_cate_favorite_1, R.id.im_cate_favorite_2})
    List<View> mEnableFavoriteView;

    // ---收藏按钮
    @BindView(R.id.im_cate_favorite_1)
    ImageView imCateFavorite1;

    @BindView(R.id.im_cate_favorite_2)
    ImageView imCateFavorite2;

    /**
     * Registered with the global registerReceiver, so it also receives the collection broadcast
     * sent by sendCollectionBroadCast from this or any other screen.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("BROADCAST_STATE_CHANGE_PUSH_INCOMING".equals(action)) {
                MLog.logd(TAG, "收到推送");
                // A push means the master device's play state may have changed; its status is
                // fetched again so the playing row can be marked.
                fetchMasterStatus();
            } else if("action.collection.PlayPageActivity".equals(action)) {
				if(adapter!=null) {
					// The extra carries the changed item; the adapter matches it against its rows
					// and updates them.
					HomePageCenterData playListData = intent.getParcelableExtra("KEY_COLECTION_DATA");
					adapter.updateItem(playListData);
				}
            }
        }
    };

    /**
     * Called on every scroll step. It hides the description, switches the floating title bar, and
     * asks for the next page once the bottom is reached.
     */
    PlayListScrollView.OnScrollChangedListener scrollListener = new PlayListScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(int x, int y, int oldx, int oldy) {
            // View heights are 0 until the first layout pass, so they are read on the first
            // scroll, not in onCreate; headerLayout's position does not change, so one read is
            // enough.
            if (headerHeight == 0 && titleHeight == 0) {
                headerHeight = headerLayout.getHeight();
                titleHeight = backView1.getHeight();
            }
            if (descriptionText.getVisibility() == View.VISIBLE) {
                descriptionText.setVisibility(View.GONE);
            }

            updateTopFlowVisibility(y);

            MLog.logi(TAG, "mTotalPage:" + totalPages + "    mCurrentPageIndex:" + currentPage);
            // Example: totalCount 45 with 20 rows shown and no request running. If the scroll sits
            // exactly at the bottom (scrollY plus viewport height equals the child's measured
            // height), the next page is requested.
            if (!loading && totalCount > adapter.getCount()) {
                // 当 ScrollView 滑到最底部时， 加载更多列表数据
                if (scrollView.getScrollY() + scrollView.getHeight() == scrollView
                        .getChildAt(0).getMeasuredHeight()) {
                    MLog.logi(TAG, "滑动到了底部.....");
                    loadList();
                }
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Guards against clicks past the data rows, for example on the footer view, whose
            // position equals items.size().
            if (items == null || items.size() <= 0 || items.size() <= position) {
                return;
            }
            HomePageCenterData itemData = items.get(position);

            // Leaf rows are playable tracks; a leaf with an empty URL only shows an error toast
            // and opens nothing.
            if ("leaf".equalsIgnoreCase(itemData.getAct())) {
                if (TextUtils.isEmpty(itemData.getUrl())) {
                    Toaster.show(getString(R.string.play_resource_has_error));
                } else {
                    // 启动二级界面 PlayPageActivity
                    itemData.setCateImageUrl(playListData.getUrl());
                    // The album cover URL is copied onto the track first, so the play page can
                    // show the album image.
                    IntentUtil.startPlayPageActivity(PlayListActivity.this, itemData,
                            playListData.getTitle(), false, true);
                }
            } else if ("tag".equalsIgnoreCase(itemData.getAct())) {
                // 启动三级界面 PlayListActivity
                IntentUtil.startPlayListActivity(PlayListActivity.this, itemData, false);
            }
        }
    };

    /**
     * Every callback runs under collectionLock, removes the finished item from its pending list,
     * and re-enables the favorite buttons, whether the request worked or failed.
     */
    private CollectionSimpleListener collectionListener = new CollectionSimpleListener() {
        @Override
        public void onAddCollectionSuccess(List<CollectionResourceReq> collections,
                                           CollectionPlayAddRsp rsp) {
            synchronized (collectionLock) {
                // Finds the item by the request key built in onCollection; it is null if the item
                // was cleared from the list, for example in onDestroy.
                HomePageCenterData itemData = findItemByCollectionRequest(collections);
                if (itemData != null) {
                    pendingAddItems.remove(itemData);
                    // The new favorite id is read out of the add response by the item's id. When
                    // the item is the album itself (same id), the header copy also gets it, so the
                    // favorite buttons show it as selected.
                    int favoriteId = CollectionPlayMusicModel.getCollectionFromAddCollectionRsp(
                            itemData.getId(), rsp);
                    itemData.setFavoriteId(favoriteId);
                    if (itemData.getId() == playListData.getId()) {
                        playListData.setFavoriteId(favoriteId);
                    }
                }
                setFavoriteButtonsState(true);
            }
        }

        @Override
        public void onAddCollectionFailed(List<CollectionResourceReq> collections) {
            synchronized (collectionLock) {
                HomePageCenterData itemData = findItemByCollectionRequest(collections);
                if (itemData != null) {
                    pendingAddItems.remove(itemData);
                }
                setFavoriteButtonsState(true);
            }
        }

        @Override
        public void onDeleteCollectioSuccess(List<Integer> favoriteIds) {
            synchronized (collectionLock) {
                // Only the first favorite id is matched, since onCollection sends one id per
                // request.
                HomePageCenterData itemData = findItemByFavoriteId(favoriteIds);
                if (itemData != null) {
                    pendingDeleteItems.remove(itemData);
                    // A favorite id of 0 marks the item as not favorited; the favoriteSetter tests
                    // for an id above 0.
                    itemData.setFavoriteId(0);
                }
                // The album's favorite id is set to 0 only when the deleted item was the album
                // itself.
                if (itemData == playListData) {
                    playListData.setFavoriteId(0);
                }
                setFavoriteButtonsState(true);
            }
        }

        @Override
        public void onDeleteCollectionFailed(List<Integer> favoriteIds) {
            synchronized (collectionLock) {
                HomePageCenterData itemData = findItemByFavoriteId(favoriteIds);
                if (itemData != null) {
                    pendingDeleteItems.remove(itemData);
                }
                setFavoriteButtonsState(true);
            }
        }

		@Override
		public void onCollectionAlbumSuccess(CollectionAlbumRsp albumCollection) {
			super.onCollectionAlbumSuccess(albumCollection);
			applyAlbumCollection(albumCollection);
		}

		@Override
		public void onCollectionAlbumFailed(VolleyError error) {
			super.onCollectionAlbumFailed(error);
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: ButterKnife binds the favorite buttons before initViews applies their
        // state; intent data must be read before views are filled; bindData creates the adapter
        // that the listeners and receivers use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_palylist);
        ButterKnife.bind(this);
        initIntentData();
        initViews();
        bindData();
        bindListeners();
		registerRefreshReceiver();
		registerPushReceiver();
    }

    private void initIntentData() {
        // With no usable parcel the album becomes an empty HomePageCenterData, so later code can
        // read it without null checks. Rows start from the album's children and later pages are
        // appended to that list.
        if (getIntent() != null) {
            Parcelable parcelable = getIntent().getParcelableExtra(
                    "EXTRA_PLAY_DATA");
            if (parcelable != null && parcelable instanceof HomePageCenterData) {
                playListData = (HomePageCenterData) parcelable;
            }
            if (playListData != null) {
                items = playListData.getChilds();
            } else {
                playListData = new HomePageCenterData();
            }
            if (null == items) {
                items = new ArrayList<HomePageCenterData>();
            }
			this.fromCollection = getIntent().getBooleanExtra(PlayListActivity.KEY_FORM_COLLECTION, false);
        }
    }

    private void initViews() {
        // The listener is bound here, so every callback of this model lands in collectionListener.
        collectionModel = new CollectionPlayMusicModel(collectionListener);
        pendingAddItems = new ArrayList<>();
        pendingDeleteItems = new ArrayList<>();

        scrollView = (PlayListScrollView) findViewById(R.id.scroll_view);
        bgImage1 = (ImageView) findViewById(R.id.playlist_bg1);
        bgImage2 = (ImageView) findViewById(R.id.playlist_bg2);

        backView1 = findViewById(R.id.playlist_back1);
        backView2 = findViewById(R.id.playlist_back2);
        headerLayout = findViewById(R.id.playlist_ll1);
        titleLayout = findViewById(R.id.playlist_rl1);
        topFlowView = findViewById(R.id.playlist_top_flow);
        // The floating title bar starts hidden; updateTopFlowVisibility shows it once the header
        // scrolls away.
        topFlowView.setVisibility(View.GONE);

        titleText1 = (TextView) findViewById(R.id.playlist_title1);
        titleText2 = (TextView) findViewById(R.id.playlist_title2);
        descriptionText = (TextView) findViewById(R.id.playlist_description);
        countText1 = (TextView) findViewById(R.id.playlist_count1);
        countText2 = (TextView) findViewById(R.id.playlist_count2);
        sortIcon1 = (ImageView) findViewById(R.id.playlist_sort1);
        sortIcon2 = (ImageView) findViewById(R.id.playlist_sort2);
        sortIcon1.setVisibility(View.GONE);
        sortIcon2.setVisibility(View.GONE);
        expandIcon = (ImageView) findViewById(R.id.playlist_up);

        listView = (ListView) findViewById(R.id.playlist_lv);
        noNetworkLayout = (LinearLayout) findViewById(R.id.ll_not_network);
        // Footer row that shows the loading progress and, at the end, the "loaded all" text.
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer,
                null, false);
		// Favorite buttons stay disabled until the first page reports the album's favorite id, or
		// until a collection callback arrives.
		setFavoriteButtonsState(false);
    }

    private void bindData() {
        if (null == playListData) {
            return;
        }
        // Sets the header height before the cover loads, so the layout does not jump when the
        // image arrives.
        adjustBackgroundHeight();
        if (TextUtils.isEmpty(playListData.getUrl())) {
            bgImage1.setImageResource(R.drawable.cover_play_default);
        } else {
            // Loaded as a bitmap so that the image can be shown full and also clipped to the
            // height of the back bar, then blurred into the second background behind the floating
            // title bar.
            Glide.with(PlayListActivity.this).load(playListData.getUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (bitmap != null) {
                        bgImage1.setImageBitmap(bitmap);
                        Bitmap clipedBitmap = BitmapUtil.getPlayTitleBgBitmap(bitmap, 1024,
                                backView1.getHeight());
                        if (clipedBitmap != null) {
                            Bitmap blurBitmap = BitmapUtil.blurBitmap(GlobalApplication.mApp,
                                    clipedBitmap, 25);
                            bgImage2.setImageBitmap(blurBitmap);
                        }
                    }
                }
            });
        }
        titleText1.setText(playListData.getTitle());
        titleText2.setText(playListData.getTitle());
        if (TextUtils.isEmpty(playListData.getDescription())) {
            expandIcon.setVisibility(View.GONE);
        } else {
            expandIcon.setVisibility(View.VISIBLE);
            descriptionText.setText(playListData.getDescription());
        }

        // Chooses the request path for every page: "tag" uses the play-list API, anything else the
        // category API.
        currentAct = playListData.getAct();


        // The footer is added before setAdapter; ListView then wraps the adapter, so the footer
        // counts as one more row in listView.getAdapter().
        listView.addFooterView(footerView);
        adapter = new PlayListAdapter(this);
        adapter.setActivityCallBack(this);
        adapter.setData(items);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        adapter.setParentHomedata(playListData);
        loadList();
    }

    /**
     * Called once from bindData and then by the scroll listener; the loading flag and totalCount
     * guard the later calls.
     */
    private void loadList() {
        if ("tag".equalsIgnoreCase(currentAct)) {
            loadTagPlayList();
        } else {
            loadCategoryList();
        }
    }

    private void adjustBackgroundHeight() {
        // 因为在后面要用到 bgImage1 的高度，所以这里先设置图片，再测量
        bgImage1.setImageResource(R.drawable.cover_play_default);
        bgImage1.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bgHeight = bgImage1.getMeasuredHeight();
        MLog.logi(TAG, "mPlayListBg1Height: " + bgHeight);
        // 动态设置主项目和两个背景的布局高度
        ViewGroup.LayoutParams params = bgImage1.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = bgHeight;
        bgImage1.setLayoutParams(params);
        params = bgImage2.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = bgHeight;
        bgImage2.setLayoutParams(params);
        headerLayout
                .setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, bgHeight));
    }

    private void bindListeners() {
        scrollView.setOnScrollChangedListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);

        backView1.setOnClickListener(this);
        backView2.setOnClickListener(this);
        sortIcon1.setOnClickListener(this);
        sortIcon2.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        topFlowView.setOnClickListener(this);
        imCateFavorite1.setOnClickListener(this);
        imCateFavorite2.setOnClickListener(this);
    }

    private void setFavoriteButtonsState(boolean enable) {
        // Runs favoriteSetter on both buttons with the given enabled flag.
        ButterKnife.apply(mEnableFavoriteView,
                favoriteSetter, enable);
    }

    private void showNetworkError() {
        // Shows a total of 0 and swaps the list for the no-network layout; hideNetworkError undoes
        // this on the next successful response.
        String description = getResources().getString(R.string.play_category_total_count, 0);
        countText1.setText(description);
        countText2.setText(description);

        listView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    private void hideNetworkError() {
        listView.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
    }

	private void registerPushReceiver() {
		IntentFilter intentFilter = new IntentFilter("BROADCAST_REFRESH_HOMEPAGE_CENTER_DATA");
		intentFilter.addAction("BROADCAST_STATE_CHANGE_PUSH_INCOMING");
		intentFilter.addAction("action.collection.PlayPageActivity");
		// Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(pushReceiver, intentFilter);
	}

	private void unregisterPushReceiver() {
		unregisterReceiver(pushReceiver);
	}

	private void fetchMasterStatus() {
		String masterId = AccountUtil.getCurrentMasterId();
		JuanReqData reqData = new JuanReqData();
		reqData.setMainctl(masterId);
		// Failures are ignored; the play marks stay as they were until the next push.
		ApiHelper.getInstance().getMasterStatus(reqData, new Response.Listener<MasterStatusRsp>() {
			@Override
			public void onResponse(MasterStatusRsp response) {
				if (response != null && response.getData() != null) {
					// The response data and its play info are both checked for null.
					PlayInfoData masterStatus = response.getData().getPlayinfo();
					if (masterStatus != null) {
						String status = masterStatus.getStatus();
						// Only "start" and "stop" change anything; other statuses leave the cached
						// play state unchanged.
						if ("start".equalsIgnoreCase(status)) {
							// 启动状态
							applyPlayingInfo(masterStatus);
						} else if ("stop".equalsIgnoreCase(status)) {
							// 停止状态
							clearPlayingStatus();
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	private void applyPlayingInfo(PlayInfoData masterStatus) {
		PlayInfoExtras extras = masterStatus.getExtras();
		if (extras != null) {
			PlayInfoContent content = extras.getContent();
			if (content != null) {
				int cat = content.getCatid();
				int id = content.getId();
				// The play type, a key built from category id and item id, and the title go into
				// PlayUtil's caches; the redraw lets the rows pick up the new playing item.
				PlayUtil.setMasterPlay(masterStatus.getType());
				PlayUtil.setPlayingCache(PlayUtil.getPlayingOnlyId(cat, id));
				PlayUtil.setPlayingContentCache(content.getTitle());
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void clearPlayingStatus() {
		// An empty playing key means nothing is playing; the redraw clears any mark.
		PlayUtil.setPlayingCache("");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCollection(HomePageCenterData item) {
		// The buttons are disabled at once and re-enabled only by a collection callback. A click
		// on an item that is already pending sends nothing and leaves them disabled until the
		// earlier request ends.
		setFavoriteButtonsState(false);
		if (item.isFavorite()) {
			// 已收藏，取消
			synchronized (collectionLock) {
				// Deletes are sent by favorite id; findItemByFavoriteId later matches on that same
				// id.
				if (!pendingDeleteItems.contains(item)) {
					ArrayList<Integer> collection = new ArrayList<>();
					collection.add(item.getFavoriteId());
					pendingDeleteItems.add(item);
					collectionModel.deleteCollection(collection);
				}
			}
		} else {
			// 未收藏，添加
			synchronized (collectionLock) {
				if (!pendingAddItems.contains(item)) {
					ArrayList<CollectionResourceReq> collections = new ArrayList<>();
					CollectionResourceReq collection = null;
					// The add key differs by kind: a leaf sends its parent id with its own id, a
					// tag sends its own id with 0. findItemByCollectionRequest uses the 0 to tell
					// the two cases apart.
					if ("leaf".equals(item.getAct())) {
						collection = new CollectionResourceReq(item.getPid(), item.getId());
					} else if ("tag".equals(item.getAct())) {
						collection = new CollectionResourceReq(item.getId(), 0);
					}
					collections.add(collection);
					pendingAddItems.add(item);
					collectionModel.addCollection(collections);
				}
			}
		}
	}

	/**
	 * Broadcasts the item globally under the action that pushReceiver listens for, so any screen
	 * registered for it, this one included, updates the matching row.
	 */
	public void sendCollectionBroadCast(HomePageCenterData playListData) {
		Intent intent = new Intent("action.collection.PlayPageActivity");
		intent.putExtra("KEY_COLECTION_DATA", playListData);
		sendBroadcast(intent);
	}

	private HomePageCenterData findItemByFavoriteId(List<Integer> favoriteIds) {
		// An empty list returns null; otherwise only the first id is matched against the pending
		// deletes.
		if (favoriteIds.size() > 0) {
			int favoriteId = favoriteIds.get(0);
			for (HomePageCenterData item : pendingDeleteItems) {
				if (item.getFavoriteId() == favoriteId) {
					return item;
				}
			}
		}
		return null;
	}

	private HomePageCenterData findItemByCollectionRequest(List<CollectionResourceReq> collections) {
		if (collections.size() > 0) {
			CollectionResourceReq resource = collections.get(0);
			for (HomePageCenterData item : pendingAddItems) {
				// A zero second id marks a tag request matched by the item's own id; otherwise
				// both the parent id and the item id must match, mirroring the key built in
				// onCollection.
				if (resource.getRid() == 0) {
					// tag
					if (item.getId() == resource.getCid()) {
						return item;
					}
				} else {
					// leaf
					if (resource.getCid() == item.getPid()
							&& resource.getRid() == item.getId()) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 对listview的高度进行规划，因放在ListView是在ScrollView中的，所以无法正确计算出其高度
	 *
	 * @param listView
	 */
	private void adjustListViewHeight(ListView listView) {
		// Local adapter is the ListView's wrapper, so its count includes the footer row and the
		// footer's height is counted too.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}

		int count = adapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			View listItem = adapter.getView(i, null, listView);
			// Measuring with 0, 0 gives UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px, tall enough
		// that the ListView inside the ScrollView needs no scrolling of its own.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));

		listView.setLayoutParams(params);
	}

    // "返回-分类-专辑名称" 浮动栏的显隐控制
    private void updateTopFlowVisibility(int y) {
        // headerLayout 滑出屏幕 header层专辑信息消失的时候显现
        if (y >= headerHeight - titleHeight) {
            // Example: header 600 px and back bar 120 px show the bar from a scroll offset of 480
            // px, when the header's title row reaches the top.
            topFlowView.setVisibility(View.VISIBLE);
        } else {
            topFlowView.setVisibility(View.GONE);
        }
    }

    /* 请求当前标签的播放列表 */
    private void loadTagPlayList() {
        // The footer shows progress while the request runs; the response hides it, and
        // showLoadedAll shows it again if the last page has arrived.
        loading = true;
        footerView.setVisibility(View.VISIBLE);
        GetPlayListReq playListReq = new GetPlayListReq();
        playListReq.setMainctl(AccountUtil.getCurrentMasterId());
        playListReq.setCid(playListData.getId());
        playListReq.setName(playListData.getTitle());
        playListReq.setPage(currentPage + 1);

        ApiHelper.getInstance().getPlayList(
                playListReq,
                new Response.Listener<PlayListResp>() {
                    @Override
                    public void onResponse(PlayListResp response) {
                        hideNetworkError();
                        loading = false;
                        footerView.setVisibility(View.GONE);
                        if (response != null) {
                            PlayResourceData data = response
                                    .getData();
                            if (data != null) {
                                // Each tag page response also carries the album's own favorite id,
                                // so the buttons are re-enabled with a fresh selected state after
                                // every page.
                                playListData.setFavoriteId(data.getFavId());
                                setFavoriteButtonsState(true);
                                totalCount = data.getCount();
                                totalPages = data.getPages();
                                // Example: the first call asks for page 1. On success currentPage
                                // becomes 1, and if the server reports one page, the footer
                                // switches to "loaded all" and the view scrolls back to the top.
                                currentPage = currentPage + 1;
                                if (currentPage == totalPages) {
                                    showLoadedAll();
                                }

                                List<PlayResourceEntity> entities = data.getList();
                                List<HomePageCenterData> models = new ArrayList<>();
                                // Server entries become leaf rows whose parent is this album, so
                                // clicks open the play page and favorites build a leaf request
                                // key.
                                for (PlayResourceEntity entity : entities) {
                                    HomePageCenterData itemData = new HomePageCenterData();
                                    itemData.setId(entity.getId());
                                    itemData.setPid(playListData.getId());
                                    itemData.setTitle(entity.getName());
                                    itemData.setAct("leaf");
                                    itemData.setUrl(entity.getContent());
                                    itemData.setLength(entity.getLength());
                                    itemData.setFavoriteId(entity.getFavoriteId());
                                    models.add(itemData);
                                }

                                // 播放列表总条目数
                                String amount = getResources()
                                        .getString(
                                                R.string.play_list_total_count,
                                                totalCount);
                                countText1.setText(amount);
                                countText2.setText(amount);

                                // Rows are appended to the existing list and the adapter is given
                                // it again, so earlier pages stay in place.
                                items.addAll(models);
                                adapter.setData(items);
                                adapter.notifyDataSetChanged();
                                // 因放在ListView是在ScrollView中的，所以无法正确计算出其高度
                                // 需要手动计算
                                adjustListViewHeight(listView);
                                if (currentPage == 1) {
                                    // 首次加载后滚动到顶部
                                    scrollView.scrollTo(0, 0);
                                }
                            }
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The footer is not hidden here; a network problem replaces the list with
                        // the no-network layout, any other error shows a toast naming the album.
                        loading = false;
                        if (VolleyErrorHelper.hasNetWorkProborm(error)) {
                            showNetworkError();
                        } else {
                            Toaster.show(VolleyErrorHelper.getMessage(
                                    PlayListActivity.this, error,
                                    getString(R.string.get_failed,
                                            playListData.getTitle())));
                        }
                    }
                });
    }

    /** 请求分类或者模块的列表内容 */
    private void loadCategoryList() {
        // Same paging scheme as the tag path: ask for currentPage + 1 and raise the counter only
        // on success.
        loading = true;
        footerView.setVisibility(View.VISIBLE);
        HomePageSelectReq bodyReq = new HomePageSelectReq();
        // The request takes the album id as a string.
        bodyReq.setId(playListData.getId() + "");
        bodyReq.setCatType();
        bodyReq.setPage(currentPage + 1);
        ApiHelper.getInstance().getCateOrModulesResourceData(
                bodyReq, "",
                new Response.Listener<HomePageCatModluesRsp>() {
                    @Override
                    public void onResponse(HomePageCatModluesRsp response) {
                        hideNetworkError();
                        loading = false;
                        footerView.setVisibility(View.GONE);
                        // A response without categories changes nothing except the loading flag
                        // and footer, so the same page is asked for again on the next scroll to
                        // the bottom.
                        if (response != null
                                && response.getData() != null
                                && response.getData().getCategories() != null) {
                            HomePageCatModluesRsp.HomeCatModluesData data = response.getData();
                            List<HomePageRsp.HomePageCateItem> itemData = data
                                    .getCategories();
                            totalCount = data.getTotal();
                            currentPage = currentPage + 1;

                            List<HomePageCenterData> models = new ArrayList<>();
                            for (HomePageRsp.HomePageCateItem entity : itemData) {
                                // Each category item builds its own row data, with its act, so
                                // clicks and favorites follow the kind the server gives.
                                models.add(entity.buildHomePageCenterData());
                            }
                            // 播放列表总条目数
                            String amount = getResources().getString(R.string.play_list_total_count, totalCount);
                            countText1.setText(amount);
                            countText2.setText(amount);
                            items.addAll(models);
                            adapter.setData(items);
                            adapter.notifyDataSetChanged();
                            // 因放在ListView是在ScrollView中的，所以无法正确计算出其高度
                            // 需要手动计算
                            adjustListViewHeight(listView);
                            if (currentPage == 1) {
                                // 首次加载后滚动到顶部
                                scrollView.scrollTo(0, 0);
                            }

							// This path has no page count, so "all loaded" means the rows shown
							// equal the server total. Favorite ids for the album's rows are
							// fetched separately after every page.
							if (totalCount == adapter.getCount()) {
								showLoadedAll();
							}
							requestAlbumCollection(playListData.getId());
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Resets the flag so a later scroll can retry the same page.
                        loading = false;
                        if (VolleyErrorHelper.hasNetWorkProborm(error)) {
                            showNetworkError();
                        } else {
                            Toaster.show(VolleyErrorHelper
                                    .getMessage(
                                            PlayListActivity.this,
                                            error,
                                            getString(
                                                    R.string.get_failed,
                                                    playListData.getTitle())));
                        }
                    }
                });
    }

    /**
     * The footer is reused: its progress is hidden and its text says everything is loaded, so no
     * further load shows here once totalCount is reached.
     */
    private void showLoadedAll() {
        footerView.setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.pull_to_refresh_load_progress).setVisibility(View.GONE);
        ((TextView) footerView.findViewById(R.id.pull_to_refresh_loadmore_text))
                .setText(getString(R.string.loaded_all));
    }

	private void requestAlbumCollection(int cid) {
		// The answer arrives in collectionListener.onCollectionAlbumSuccess, which calls
		// applyAlbumCollection.
		collectionModel.getAlbumCollection(cid);
	}

	private void applyAlbumCollection(CollectionAlbumRsp albumCollection) {
		if (albumCollection != null) {
			CollectionAlbumRsp.CollectionAlbumRspList collectionList = albumCollection.getData();
			if (collectionList != null) {
				List<CollectionAlbumRsp.CollectionAlbumRspData> collections = collectionList.getList();
				if (collections != null) {
					// Maps resource id to favorite id; with duplicate ids the last entry wins.
					Map<Integer, Integer> collectionMap = new HashMap<>();
					for (CollectionAlbumRsp.CollectionAlbumRspData item : collections) {
						collectionMap.put(item.getId(), item.getFid());
					}
					List<HomePageCenterData> items = adapter.getItems();
					if (items != null) {
						// Only rows whose id is in the response change; every other row keeps its
						// current favorite id.
						for (HomePageCenterData item : items) {
							int id = item.getId();
							if (collectionMap.containsKey(id)) {
								item.setFavoriteId(collectionMap.get(id));
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //显示||收起几个详情
            case R.id.playlist_rl1:
                // The header tap toggles the description only when there is one; the arrow shows
                // up while hidden and down while open.
                if (!TextUtils.isEmpty(playListData.getDescription())) {
                    if (descriptionText.getVisibility() == View.VISIBLE) {
                        descriptionText.setVisibility(View.GONE);
                        expandIcon.setImageResource(R.drawable.btn_player_up);
                    } else if (descriptionText.getVisibility() == View.GONE) {
                        descriptionText.setVisibility(View.VISIBLE);
                        expandIcon.setImageResource(R.drawable.btn_player_down);
                    }
                }
                break;
            //收藏
            case R.id.im_cate_favorite_1:
            case R.id.im_cate_favorite_2:
                // The header favorite buttons act on the album itself, not on a row.
                onCollection(playListData);
                break;
            //返回
            case R.id.playlist_back1:
            case R.id.playlist_back2:
                finish();
                break;
            default:
                break;
        }
    }

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action is handled; it just redraws the rows so they pick up changes
            // made in shared state elsewhere.
            if ("BROADCAST_REFRESH_PLAY_LIST".equalsIgnoreCase(intent
                    .getAction())) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * 注册播放列表刷新的广播
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_REFRESH_PLAY_LIST");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
		unregisterPushReceiver();
		// Clearing the pending lists means callbacks that arrive after destroy find no item and
		// change no favorite ids.
		pendingDeleteItems.clear();
		pendingAddItems.clear();
	}
}
