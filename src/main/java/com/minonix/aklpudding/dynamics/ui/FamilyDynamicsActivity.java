/*
 * Shows the current master's family dynamics messages as a day-grouped list, with pull-to-refresh
 * for the newest page and load-more for older pages. Cached rows for that master are shown first,
 * and each server response then replaces the list, extends it, or shows an empty or open-feature
 * guide view. appendEntities turns server entities into adapter rows, inserting a header row per
 * day, and it shares dataList, dateList, lastEntity and firstId with the refresh, cache and delete
 * paths. In edit mode the checked rows are deleted in requests of up to 100 ids, chained one after
 * another. FamilyDynamicsSettingPresenter turns the feature on and reports back through the
 * setting-view callbacks.
 */
package com.minonix.aklpudding.dynamics.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.CommonMenuDialog;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.dialog.UpdateMasterDialog;
import com.minonix.aklpudding.dynamics.adapter.FamilyDynamicsAdapter;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsDeleteReq;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsEntity;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsListReq;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsListRsp;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsTrackEntity;
import com.minonix.aklpudding.dynamics.presenter.FamilyDynamicsSettingPresenter;
import com.minonix.aklpudding.gallery.helper.MinonixGalleryHepler;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.DateUtil;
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
import java.util.List;
import java.util.Map;

/**
 * Serves as the view for FamilyDynamicsSettingPresenter through the IFamilyDynamicsSettingView
 * callbacks, and handles clicks on the select-all, open and delete controls itself.
 */
public class FamilyDynamicsActivity extends BaseActivity
		implements View.OnClickListener, IFamilyDynamicsSettingView {
	public final static String LAUNCHER_FROM_FAMILY_DYNAMICS = "LAUNCHER_FROM_FAMILY_DYNAMICS";
	private View openGuideView;
	private TextView openButton;
	private View emptyView;
	private ListView listView;
	private RefreshLayout refreshLayout;
	/**
	 * Rows handed to the adapter: day header entities with category -1 mixed with message entities
	 * set to category -2 or -3; appendEntities adds to it and delete success removes from it.
	 */
	private ArrayList<FamilyDynamicsEntity> dataList;
	private FamilyDynamicsAdapter adapter;
	/**
	 * Formatted day strings that already have a header row in dataList; it must be cleared
	 * together with dataList or a day would never get its header again.
	 */
	private ArrayList<String> dateList;
	/**
	 * True while rows can be checked for deletion; the back button and right title button exit
	 * this mode before doing anything else.
	 */
	private boolean editMode = false;
	private TextView deleteView;
	private View divider;
	private TextView rightButton;
	private TextView selectAllView;
	private ApiHelper apiHelper;
	private ProgressView progressView;
	private ImageView leftButton;
	/**
	 * Last appended entity that passed the category filter; its id becomes maxid for the next
	 * load-more request.
	 */
	private FamilyDynamicsEntity lastEntity;
	/**
	 * Largest message id appended so far; it only grows while the activity lives and is saved per
	 * master in onPause.
	 */
	private int firstId;
	private LocalBroadcastManager broadcastManager;
	private StateReceiver receiver;
	private FamilyDynamicsSettingPresenter settingPresenter;
	private TextView errorText;
	private CommonMenuDialog menuDialog;
	private UpdateMasterDialog updateDialog;
	/**
	 * Set when opened from a notification; back then opens the home page before finishing.
	 */
	private boolean fromNotify = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// On first create this runs before the layout is set, so the refresh inside it finds
			// refreshLayout null and sends nothing; the first request comes from setupAdapter
			// after layout.
			handleIntent(getIntent());
			try {
				setContentView(R.layout.act_family_dynamics);
			} catch (Exception e) {
			}
			broadcastManager = LocalBroadcastManager.getInstance(this);
			registerStateReceiver();
			settingPresenter = new FamilyDynamicsSettingPresenter(this);
			initViews();
			initTitleBar();
			// Requests are first sent from the global layout callback set up in initViews, which
			// runs after onCreate returns, so apiHelper is assigned by then.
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
		fromNotify = intent.getBooleanExtra("EXTRA_NOTIFY_TO_FAMILY_DYNAMICS", false);
		String masterId = intent.getStringExtra("EXTRA_MASTER_ID");
		// Only a notification launch that carries a master id switches the current master, so the
		// cache lookup and list request below use that master.
		if (fromNotify && !TextUtils.isEmpty(masterId)) {
			//doa通知过来的 只需改currMasterId
			Util.changeCurrMaster(masterId);
		}
		// Notification id 106 is cancelled only for notification launches.
		cancelNotification(fromNotify);
		// Via onNewIntent the views already exist, so this reloads the first page for a possibly
		// new master.
		refresh();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void cancelNotification(boolean fromNew) {
		if (fromNew) {
			NotifyUtil.mNotificationManager.cancel(106);
		}
	}

	private void initViews() {
		final View rootView = findViewById(R.id.root_container);
		listView = (ListView) findViewById(R.id.list);
		refreshLayout = (RefreshLayout) findViewById(R.id.swipe);
		openGuideView = findViewById(R.id.open_falimy_dynamics);
		openButton = (TextView) findViewById(R.id.btn_open);
		emptyView = findViewById(R.id.msg_empty);
		errorText = (TextView) findViewById(R.id.tv_error_text);
		divider = findViewById(R.id.line);
		deleteView = (TextView) findViewById(R.id.layout_delete_msg);
		deleteView.setOnClickListener(this);
		selectAllView = (TextView) findViewById(R.id.tv_select);
		selectAllView.setOnClickListener(this);

		openButton.setOnClickListener(this);
		openGuideView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		
		refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
		refreshLayout.setColorSchemeResources(R.color.refresh_color,
				R.color.refresh_color);
		// Pull-to-refresh asks for the newest page again.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refresh(true);
					}

				});

		// Scrolling to the end asks for the page older than lastEntity.
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				onLoadMore();
			}
		});
		// Runs once after the first layout pass: the listener removes itself (the name of the
		// remove call depends on API level), shows the spinner, then builds the adapter, shows
		// cached rows and sends the first request.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						 if (Build.VERSION.SDK_INT >= 16) {
						 rootView.getViewTreeObserver()
						 .removeOnGlobalLayoutListener(this);
				
						 } else {
						 rootView.getViewTreeObserver()
						 .removeGlobalOnLayoutListener(this);
						 }
						refreshLayout.setRefreshing(true);
						setupAdapter();
					}
				});
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.title_family_dynamics);
		title.setVisibility(View.VISIBLE);
		rightButton = (TextView) findViewById(R.id.butn_right);
		// Empty text so the title button shows only the settings icon.
		rightButton.setText("");
		Drawable right = getResources().getDrawable(R.drawable.setting_icon);
		// 必须设置图片大小，否则不显示
		right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		rightButton.setCompoundDrawables(right, null, null, null);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button is "cancel" in edit mode and opens the settings screen
				// otherwise; enterEditMode and exitEditMode swap its text and icon.
				if(editMode){
					exitEditMode();
				}else{
					IntentUtil.showFamilyDynamicsSettingActivity(FamilyDynamicsActivity.this);
				}

			}
		});

		leftButton = (ImageView) findViewById(R.id.butn_left);
		leftButton.setImageResource(R.drawable.playpudding_icon_back);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});

		
	}

	/**
	 * The label offers the opposite of the adapter's current state: "select none" when everything
	 * is already selected.
	 */
	private void updateSelectAllText(){
		if (adapter.isSelectAll()) {
			selectAllView.setText(getString(R.string.select_not_all));
		}else {
			selectAllView.setText(getString(R.string.select_all));
		}
	}
	/**
	 * The delete control is made unclickable, not hidden, and its color shows whether it is
	 * enabled.
	 */
	private void setDeleteEnabled(boolean enabled){
		if(enabled){
			deleteView.setClickable(true);
			deleteView.setTextColor(getResources().getColor(R.color.red_diy));
		}else{
			deleteView.setClickable(false);
			deleteView.setTextColor(getResources().getColor(R.color.gray_disable));
		}
	}
	
	/**
	 * Does nothing when there are no rows; it hides back and disables swipe refresh so a reload
	 * cannot rebuild the list while rows are being checked.
	 */
	private void enterEditMode(){
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
		editMode = true;
		deleteView.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.butn_cancel);
		rightButton.setCompoundDrawables(null, null, null, null);
		adapter.setEditModle(true);
		leftButton.setVisibility(View.INVISIBLE);
		selectAllView.setVisibility(View.VISIBLE);
		refreshLayout.setEnabled(false);
	}
	
	/**
	 * Also called from response paths that show the guide or empty view, so it clears the
	 * adapter's checked rows and disables delete as well as restoring the title bar.
	 */
	private void exitEditMode(){
		editMode = false;
		deleteView.setVisibility(View.GONE);
		divider.setVisibility(View.VISIBLE);
		rightButton.setText("");
		Drawable right = getResources().getDrawable(R.drawable.setting_icon);
		// 必须设置图片大小，否则不显示
		right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		rightButton.setCompoundDrawables(right, null, null, null);
		adapter.setEditModle(false);
		adapter.clearDataList();
		setDeleteEnabled(false);
		leftButton.setVisibility(View.VISIBLE);
		selectAllView.setVisibility(View.GONE);
		refreshLayout.setEnabled(true);
	}

	/**
	 * Keeps a non-empty dataList and creates the adapter only once, then shows cached rows at once
	 * and requests fresh data.
	 */
	private void setupAdapter() {
		try {
			if (dataList == null || dataList.isEmpty()) {
				dataList = new ArrayList<FamilyDynamicsEntity>();
			}
			if (adapter == null) {
				adapter = new FamilyDynamicsAdapter(this, dataList);
				// The adapter reports whether any row is checked; delete is enabled only then, and
				// the select-all label follows.
				adapter.setOnCheckChangeListener(new FamilyDynamicsAdapter.OnCheckChangeListener() {
					@Override
					public void onChang(boolean hasChech) {
						setDeleteEnabled(hasChech);
						updateSelectAllText();
					}
				});
				// The adapter's runnable is handed to the menu and run after edit mode is entered
				// from the menu's second item.
				adapter.setOnItemLongClickListener(new FamilyDynamicsAdapter.OnItemLongClickListener() {

					@Override
					public void onItemLongClick(FamilyDynamicsEntity entity, Runnable runnable) {
						showItemMenu(entity, runnable);
					}
				});
			}
			listView.setAdapter(adapter);
			// read data from cache
			loadCachedData();
			refresh();
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}
	}

	public void refresh() {
		refresh(false);
	}

	/**
	 * 刷新数据
	 * 
	 * @param manual
	 *            true:表示手动刷新; false:表示自动刷新
	 */
	public void refresh(boolean manual) {
		try {
			if (refreshLayout != null) {
				if (refreshLayout.isLoading()) {
					refreshLayout.setRefreshing(false);
				}else{
					requestList(false, manual);
					refreshLayout.setCanLoad(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}
	}

	private void onLoadMore() {
		loadList(true);
	}

	private void loadList(boolean isNeedLoadMore) {
		requestList(isNeedLoadMore, false);
	}

	/**
	 * Without load-more no maxid is set, so the server returns the newest page; with load-more
	 * maxid is lastEntity's id, e.g. 57 when the last appended message had id 57.
	 */
	private void requestList(final boolean isNeedLoadMore, final boolean manual) {
		try {
			FamilyDynamicsListReq req = new FamilyDynamicsListReq();
			if (isNeedLoadMore) {
				// With no usable last entity there is no older page to ask for, so the loading
				// spinner is stopped and nothing is sent.
				if (lastEntity == null || lastEntity.getId() <= 0) {
					refreshLayout.setLoading(false);
					return;
				}
				req.setMaxid(lastEntity.getId());
			}
			apiHelper.getFamilyDynamicsList(req, "FamilyDynamicsActivity",
					new Response.Listener<FamilyDynamicsListRsp>() {
						@Override
						public void onResponse(FamilyDynamicsListRsp response) {
							// Both overlays are hidden first; the branches below show again only
							// what applies.
							emptyView.setVisibility(View.GONE);
							openGuideView.setVisibility(View.GONE);
							refreshLayout.setRefreshing(false);
							refreshLayout.setLoading(false);
							// The guide replaces the list only when nothing is shown and nothing
							// came back, see shouldShowGuide; the settings button is hidden with
							// it.
							if (shouldShowGuide(response)) {
								MLog.logd("FamilyDynamicsActivity", "show guide open");
								openGuideView.setVisibility(View.VISIBLE);
								rightButton.setVisibility(View.GONE);
								exitEditMode();
							}else{
								rightButton.setVisibility(View.VISIBLE);
								if (response == null) {
									MLog.logd("FamilyDynamicsActivity", "load message list fail by response data is null");
								} else {
									// Load-more appends to the rows; a first-page response
									// replaces them.
									setShowData(isNeedLoadMore, response.getData().getMessages() );
									// write to cache
									cacheList(response.getData().getMessages());
									updateSelectAllText();
								}
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the empty view is shown only if no rows are displayed, so
							// cached or earlier rows stay visible.
							if ((dataList == null || dataList.isEmpty())) {
								emptyView.setVisibility(View.VISIBLE);
								openGuideView.setVisibility(View.GONE);
								if (VolleyErrorHelper.hasNetWorkProborm(error)) {
									errorText.setText(getString(R.string.no_net_error));
								}else {
									errorText.setText(getString(R.string.familay_no_data));
								}
							}
							refreshLayout.setRefreshing(false);
							refreshLayout.setLoading(false);
							// The toast uses the message for the server error code when one maps
							// to text, and the generic load-failed text otherwise.
							ApiException serverException = Util
									.getApiException(error);
							if (serverException != null) {
								String errorMsg = ErrorCodeData
										.getErrorMsg(serverException
												.getErrorCode());
								if (TextUtils.isEmpty(errorMsg)) {
									Toaster.show(R.string.loading_failed);
								} else {
									Toaster.show(errorMsg);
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
	 * True only when no rows are shown, the response has no messages, and the current master's
	 * face track value equals "0"; a missing master or track gives false. E.g. empty list, empty
	 * response and track "0" gives true, while any other track value gives false.
	 */
	private boolean shouldShowGuide(FamilyDynamicsListRsp response){
		boolean shouldShow = false;
		// 有数据的时候不 关心广角设置
		if ((dataList == null || dataList.size() <= 0)
				&& (response == null || response.getData().getMessages() == null || response
						.getData().getMessages().size() == 0)) {
			MasterDetail masterDetail = AccountUtil.getCurrentMaster();
			if (masterDetail != null && masterDetail.getFaceTrack() != null) {
				String emptyString = masterDetail.getFaceTrack().getFaceTrack();
				boolean isSettingFamilyDynamicsFace = !"0".equals(emptyString);
				shouldShow = !isSettingFamilyDynamicsFace;
			}
		}
		return shouldShow;
	}
	
	/**
	 * load cached family dynamics of the current master
	 */
	private void loadCachedData() {
		try {
			List<FamilyDynamicsEntity> list = getCachedList();
			if (list == null || list.size() == 0) {
				return;
			}
			emptyView.setVisibility(View.GONE);
			openGuideView.setVisibility(View.GONE);
			if (dataList == null) {
				dataList = new ArrayList<FamilyDynamicsEntity>();
			}
			dataList.clear();
			if (dateList == null) {
				dateList = new ArrayList<String>();
			}
			dateList.clear();
			
			appendEntities(list);
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}

	}

	/**
	 * 更新camera的动态列表
	 * 
	 * @param isloadMore
	 *            true：表示加载更多；false：表示下拉刷新
	 * @param updateCameraMsgs
	 */
	public void setShowData(boolean isloadMore,
			List<FamilyDynamicsEntity> updateCameraMsgs) {
		// Load-more is enabled up front; only the empty-result branch turns it off again.
		try {
			refreshLayout.setCanLoad(true);
			// An empty result means the end of the data: a toast, the empty view if nothing is
			// shown, and load-more turned off.
			if (updateCameraMsgs == null || updateCameraMsgs.isEmpty()) {
				Toaster.show(R.string.not_have_data);
				if (dataList == null || dataList.isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
					errorText.setText(getString(R.string.familay_no_data));
					openGuideView.setVisibility(View.GONE);
					exitEditMode();
				}
				// After the last page the final row loses its bottom line.
				if (isloadMore && dataList != null && dataList.size() > 0) {
					dataList.get(dataList.size() - 1)
							.setShowBottomLine(false);
					adapter.notifyDataSetChanged();

				}
				refreshLayout.setCanLoad(false);
				refreshLayout.setLoading(false);
			} else {
				if (dateList == null) {
					dateList = new ArrayList<String>();
				}
				if (dataList == null) {
					dataList = new ArrayList<FamilyDynamicsEntity>();
				}
				// A first-page result clears both lists so appendEntities rebuilds the day headers
				// from scratch.
				if (!isloadMore) {
					if (dateList != null && !dateList.isEmpty()) {
						dateList.clear();
					}
					if (dataList != null && !dataList.isEmpty()) {
						dataList.clear();
					}
				}
				appendEntities(updateCameraMsgs);

				// After a full replace the adapter's checked rows belong to removed data, so they
				// are cleared after appending.
				if (!isloadMore) {
					adapter.clearCollection();
					adapter.clearDataList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}
	}

	/**
	 * Expects dateList and dataList to be non-null; callers create them first. Entities with
	 * category -1 are skipped, which also drops old header rows when dataList itself is passed
	 * back in from afterDelete. E.g. messages on days D1, D1, D2 become rows [header D1, m1 with
	 * no top line, m2, header D2, m3], and m2's bottom line is cleared when D2 starts.
	 */
	private void appendEntities(List<FamilyDynamicsEntity> list) {
		try {
			// 将动态数据转换显示
			int size = list.size();
			for (int i = 0; i < size; i++) {
				FamilyDynamicsEntity entity = list.get(i);
				if (entity.getCategory() == -1) {
					//此数据不符合规则 过滤
					continue;
				}
				// Category is rewritten on the entity itself: -3 for voice and -2 otherwise, so
				// reappended entities keep a non-header category.
				if(entity.isVoice()){
					entity.setCategory(-3);
				}else{
					entity.setCategory(-2);
				}
				// lastEntity moves even for an entity skipped below for having no formatted date,
				// so the load-more cursor still covers it.
				lastEntity = entity;
				String date = DateUtil.formatDate2(entity.getTime());
				if (TextUtils.isEmpty(date)) {
					continue;
				}
				if (firstId < entity.getId()) {
				    firstId = entity.getId();
				}
				if (!dateList.contains(date)) {
					if (!dateList.isEmpty()) {
						// Closing the previous day's group hides the bottom line of its last row.
						dataList.get(dataList.size() - 1).setShowBottomLine(false);
					}
					dateList.add(date);
					// time header item
					FamilyDynamicsEntity timeEntity = new FamilyDynamicsEntity();
					timeEntity
							.setCategory(-1);
					timeEntity.setTime(entity.getTime());
					dataList.add(timeEntity);
					entity.setShowTopLine(false);
					entity.setShowBottomLine(true);
					dataList.add(entity);
				} else {
					entity.setShowTopLine(true);
					entity.setShowBottomLine(true);
					dataList.add(entity);
				}

			}
			// The adapter gets this same list object and is told to redraw.
			adapter.setShowDatas(dataList);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}
	}

	/**
	 * Returns null when there is no cache or no current master id; otherwise returns the current
	 * master's entry, which may be null.
	 */
	private List<FamilyDynamicsEntity> getCachedList(){
		try {
			Map<String, List<FamilyDynamicsEntity>> map = AccountUtil.getFamilyDynamicsDataList();
			String masterId = AccountUtil.getCurrentMasterId();
			if (map == null || map.size() <= 0 || TextUtils.isEmpty(masterId)) {
				return null;
			}
			return map.get(masterId);
		}catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}
		return null;
	}
	
	/**
	 * An empty list is not cached, so the earlier cache stays. The map written holds only the
	 * current master's entry.
	 */
	private void cacheList(List<FamilyDynamicsEntity> list) {
		try {
			if (list == null || list.size() == 0) {
				return;
			}
			Map<String, List<FamilyDynamicsEntity>> map = new HashMap<String, List<FamilyDynamicsEntity>>();
			map.put(AccountUtil.getCurrentMasterId(), list);
			AccountUtil.setFamilyDynamicsDataList(map);
		}catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}
	}
	/**
	 * Only request code 0 is handled: result 200 shows the cached rows again and result 201
	 * reloads the first page with the spinner.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == 200) {
			loadCachedData();
		} else if (requestCode == 0 && resultCode == 201) {
			refreshLayout.setRefreshing(true);
			loadList(false);
		}
	}
	@Override
	public void onClick(View view) {
		try{
			switch (view.getId()) {
				case R.id.tv_select:
					toggleSelectAll();
					break;
				case R.id.btn_open:
					openFamilyDynamics();
					break;
				// Deletes the adapter's list of checked rows; firstTryToast true marks this as the
				// first batch.
				case R.id.layout_delete_msg:
					try {
						EventAgent.onEvent("121");
						deleteEntities(adapter.getFamilyDynamicsDataList(), true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}

	}
	
	/**
	 * Chooses the branch from the label text, not from the adapter's state. The event id depends
	 * on the first row checked before selectAll toggles the selection.
	 */
	private void toggleSelectAll(){
		if(getString(R.string.select_all).equals(selectAllView.getText().toString())){
			selectAllView.setText(getString(R.string.select_not_all));
			List<FamilyDynamicsEntity> list = adapter.getFamilyDynamicsDataList();
			if (list != null && list.size() > 0) {
				FamilyDynamicsEntity firstEntity = list.get(0);
				if (firstEntity != null && firstEntity.isVideo()) {
					EventAgent.onEvent("142");
				}else {
					EventAgent.onEvent("145");
				}
			}

		}else{
			selectAllView.setText(getString(R.string.select_all));
		}
		adapter.selectAll();
	}
	
	/**
	 * Sends at most 100 ids per request, joined with commas, e.g. "12,15,20". 250 checked rows
	 * give requests of 100, 100 and 50, each starting after the one before has succeeded.
	 */
	private void deleteEntities(final List<FamilyDynamicsEntity> list, final boolean firstTryToast){
		if(list == null || list.isEmpty()){
			setDeleteEnabled(false);
			return;
		}
		// delete at most 100 items per request
		List<FamilyDynamicsEntity> tempList = new ArrayList<FamilyDynamicsEntity>();
        if (list.size() > 100) {
           // subList is a view of the front 100, used only to build this request's ids.
           tempList = list.subList(0, 100);
        } else {
           tempList = list;
        }
        final List<FamilyDynamicsEntity> entities = tempList;
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < entities.size(); i++) {
			ids.append(entities.get(i).getId());
			if (i < entities.size() - 1) {
				ids.append(",");
			}
		}
		FamilyDynamicsDeleteReq req = new FamilyDynamicsDeleteReq();
		req.setIds(ids.toString());
		showProgress();
		apiHelper.deleteFamilyDynamics(req, "FamilyDynamicsActivity", new Response.Listener<JuanRspData>() {

					@Override
					public void onResponse(JuanRspData response) {
						final List<FamilyDynamicsEntity> temp = new ArrayList<FamilyDynamicsEntity>();
						// A full batch is removed from the shown rows and from the front of list,
						// so list then holds only what remains, e.g. 250 becomes 150.
						if (list.size() > 100) {
						    for(FamilyDynamicsEntity entity : list.subList(0, 100)){
						        dataList.remove(entity);
						    }
						   for(int i=0;i<100;i++){
						       list.remove(0);
						   }
						    // delete the remaining items with the next request
						    handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        deleteEntities(list, false);
                                    }
                                }
                            }, 10);
                        } else {
                            // The last batch removes its rows, hides the progress and rebuilds the
                            // list.
                            for(FamilyDynamicsEntity entity : list){
                                dataList.remove(entity);
                            }
                            hideProgress();
                            afterDelete();
                            Toaster.show(R.string.del_msg_succ);
                            
                        }
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgress();
						ApiException serverException = Util
								.getApiException(error);
						// Without a server error code, a failed first batch only shows a toast,
						// while a failed later batch rebuilds the list from what was deleted and
						// shows how many rows remain in list.
						if (serverException == null) {
							if (firstTryToast) {
								Toaster.show(R.string.del_fail);
							} else {
								afterDelete();
								Toaster.show(getString(R.string.del_not_all, list.size()));
							}
						} else {
							String errorMsg = ErrorCodeData
									.getErrorMsg(serverException.getErrorCode());
							if (TextUtils.isEmpty(errorMsg)) {
								Toaster.show(serverException.getErrorDesc());
							} else {
								Toaster.show(errorMsg);
							}
						}
					}
				});
	}
	
	/**
	 * If only day header rows are left, a reload is started. The rebuild passes a copy because
	 * setShowData clears dataList before appending; the headers in the copy are skipped, so
	 * headers return only for days that still have messages.
	 */
	private void afterDelete(){
		if (dataList.size() == adapter.getTimeItemCount()) {
			MLog.logd("delMsgs delete all msg,load new msg list");
			refreshLayout.setRefreshing(true);
			refresh();
		}
		adapter.clearCollection();
		List<FamilyDynamicsEntity> list = new ArrayList<FamilyDynamicsEntity>();
		list.addAll(dataList);
		setShowData(false, list);
		setDeleteEnabled(false);
		adapter.cancelCheckItem();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Asks the presenter to set target "ft" to "2"; the outcome comes back through
	 * onSetFamilyDynamicsSuccess or onSetFamilyDynamicsFailed.
	 */
	private void openFamilyDynamics(){
		EventAgent.onEvent("136");
		settingPresenter.setFamilyDynamicsState(
				"2",
				"ft");
	}
	
	/**
	 * Creates a dialog only when none exists, so chained delete batches share one dialog.
	 */
	private void showProgress() {
		if (progressView == null) {
			progressView = new ProgressView(this, R.string.del_msging);
			progressView.show();
		}
	}

	/**
	 * Clears the field so the next delete creates a new dialog.
	 */
	private void hideProgress() {
		if (progressView != null) {
			progressView.hide();
			progressView = null;
		}
	}

	private void handleBack() {
		if(editMode){
			exitEditMode();
		}else{
			if (fromNotify) {
				IntentUtil.showHomePageActivity(this);
			}
			finish();
		}
	}
	/**
	 * Saves firstId under the current master id and releases the adapter's voice playback.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferencesUtil.setFamilyDynamicsFirstId(AccountUtil.getCurrentMasterId(), firstId);
        if (adapter != null) {
            adapter.releaseVoice();
        }
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterStateReceiver();
	}

	/**
	 * Shares progressView with the delete progress and replaces whatever dialog it held.
	 */
	@Override
	public void showProgressView(String desc, String type) {
		progressView = new ProgressView(this, R.string.opening_family_dynamics);
		if (progressView != null && !isFinishing()) {
			progressView.show();
		}
	}

	@Override
	public void hideProgressView() {
		if (progressView != null && !isFinishing()) {
			progressView.hide();
		}
		progressView = null;
	}

	/**
	 * Copies the new value into the presenter's cached track entity when the target is "ft", then
	 * hides the guide and reloads so the list can replace it.
	 */
	@Override
	public void onSetFamilyDynamicsSuccess(String type, String target) {
		FamilyDynamicsTrackEntity entity = settingPresenter
				.getFamilyDynamicsTrackEntityCache();
		if ("ft".equalsIgnoreCase(target)) {
			entity.setFaceTrack(type);
		}
		Toaster.show(getString(R.string.open_successed));
		settingPresenter.setFamilyDynamicsTrackEntityCache(entity);
		openGuideView.setVisibility(View.GONE);
		refresh();
	}

	/**
	 * The presenter's MASTER_NOT_SUPPORT_VIDEO error code opens the update dialog; any other
	 * failure shows a message with open-failed as the fallback.
	 */
	@Override
	public void onSetFamilyDynamicsFailed(Object arg) {
		if (VolleyErrorHelper.isApiException(arg)) {
			if (FamilyDynamicsSettingPresenter.MASTER_NOT_SUPPORT_VIDEO == ((ApiException) arg)
					.getErrorCode()) {
				showSettingGuide();
			} else {
				Toaster.show(VolleyErrorHelper.getMessage(
						GlobalApplication.mApp, arg,
						getString(R.string.open_failed)));
			}
		} else {
			Toaster.show(VolleyErrorHelper.getMessage(GlobalApplication.mApp,
					arg, getString(R.string.open_failed)));
		}
	}

	/**
	 * Unregisters any earlier receiver first, so repeated calls never leave two receivers
	 * registered.
	 */
	private void registerStateReceiver(){
		unregisterStateReceiver();
		receiver = new StateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(".action.receiver.familydynamicsstate");
		filter.addAction("BROADCAST_REFRESH_MINONIX_GALLERY_DATA");
		if (broadcastManager != null) {
			broadcastManager.registerReceiver(receiver, filter);
		}
	}
	
	private void unregisterStateReceiver(){
		if (broadcastManager != null && receiver != null) {
			broadcastManager.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	/**
	 * Both actions it listens for lead to the same first-page refresh.
	 */
	final class StateReceiver extends BroadcastReceiver{
		private StateReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(".action.receiver.familydynamicsstate",
					intent.getAction())) {
				refresh();
			}else if (TextUtils.equals("BROADCAST_REFRESH_MINONIX_GALLERY_DATA",
					intent.getAction())){
				refresh();
			}
		}
	}
	
	/**
	 * One menu dialog is reused; its listeners are set again on each call so they capture this
	 * entity and runnable. Voice entries show only the delete item.
	 */
	private void showItemMenu(final FamilyDynamicsEntity entity, final Runnable runnable){
		if (menuDialog == null) {
			menuDialog = new CommonMenuDialog(this);
		}
		
		if (entity.isVoice()) {
			menuDialog.setShowOnlyDeleteItem(true);
		}else {
			menuDialog.setShowOnlyDeleteItem(false);
		}
		
		menuDialog.setMenuItem1Listener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MinonixGalleryHepler.getInstance().save(entity.buildMinonixImageEntity());
			}
		});
		menuDialog.setMenuItem2Listener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				enterEditMode();
				// Edit mode starts with nothing selected, so the label offers select-all before
				// the adapter's runnable runs.
				selectAllView.setText(getString(R.string.select_all));
				runnable.run();
			}
		});
		menuDialog.setMenuItem3Listener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				shareEntity(entity);
			}
		});
		menuDialog.show();
	}
	
	private void shareEntity(FamilyDynamicsEntity entity){

		if (entity != null) {
			EventAgent.onEvent("165");
			String path = entity.getContent();
			String thumb = entity.getThumb();
			int videoLength = entity.getLength();
			// Shares the content path, thumbnail and length, with type 4 for video entries and 3
			// otherwise.
			IntentUtil.showShareEntryActivity(this,null, null, path, thumb, entity.isVideo() ? 4 : 3, videoLength);
		}
	}
	
	private void showSettingGuide() {
		showUpdateMasterDialog();
	}

	/**
	 * Returns while a dialog is showing; a dialog that exists but is not showing is cancelled and
	 * replaced.
	 */
	private void showUpdateMasterDialog() {
		if (updateDialog != null && updateDialog.isShowing()) {
			return;
		} else if (updateDialog != null) {
			updateDialog.cancel();
			updateDialog = null;
		}
		String msg = getString(R.string.family_dynamics_update_master_info);
		updateDialog = new UpdateMasterDialog(this);
		updateDialog.setMessageGravity(Gravity.LEFT);
		updateDialog.setTitle(R.string.family_dynamics_update_master_title);
		updateDialog.setMessage(msg);
		updateDialog.setCancel(R.string.butn_cancel, null);
		updateDialog.setConfirm(R.string.btn_now_update,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openSettingPage();
					}
				});
		updateDialog.show();
	}
	
	private void openSettingPage() {
		IntentUtil.startSettingNomalActivity(this);
	}

	/**
	 * Runs the delayed delete batches; it is created while the activity is constructed and is
	 * bound to that thread's looper.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
}
