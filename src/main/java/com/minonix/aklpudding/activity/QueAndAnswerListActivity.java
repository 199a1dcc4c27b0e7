/*
 * Shows the user's list of question-and-answer responses with pull-to-refresh, paging, a per-user
 * cache and batch delete. After the first layout pass, the cached list is shown at once and then
 * replaced by the first page from the server; scrolling to the end requests further pages.
 * dataList and the loadMore offset are shared by the refresh, load-more, cache and delete paths,
 * and each server reply updates both. An edit mode swaps the add button for a delete button, and
 * the title bar's back button and the Back key leave edit mode before they close the screen.
 */
package com.minonix.aklpudding.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.adapter.QueAndAnsAdapter;
import com.minonix.aklpudding.model.ResponseDelReq;
import com.minonix.aklpudding.model.ResponseListReq;
import com.minonix.aklpudding.model.ResponseListRsp;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.ResponseListData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueAndAnswerListActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private RefreshLayout refreshLayout;
    private QueAndAnsAdapter adapter;
    private ApiHelper apiHelper;
    /**
     * Rows currently shown; refresh replaces it, load-more appends to it, and delete removes from
     * it.
     */
    private ArrayList<ResponseListData> dataList;
    // start offset for the next page request
    private int loadMore;

    private View emptyView;
    private TextView rightButton;
    private TextView deleteButton;
    private ImageView addButton;
    private View divider;

    private TextView emptyTip;

    /**
     * True while rows can be checked for deletion; it also stops the add button from sliding in or
     * out.
     */
    private boolean editMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Errors during setup are printed and reported to the analytics agent instead of crashing
        // the screen.
        try {
            setContentView(R.layout.act_que_and_ans_list);
            initViews();
            initTitleBar();
            // Assigning apiHelper after initViews still works, because the first request only
            // starts from the layout callback, which runs after onCreate returns.
            apiHelper = ApiHelper.getInstance();

        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(),e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initViews() {
        final View rootContainer = findViewById(R.id.root_container);
        listView = (ListView) findViewById(R.id.list);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe);
        emptyView = findViewById(R.id.msg_empty);
        divider=findViewById(R.id.line);
        deleteButton=(TextView) findViewById(R.id.layout_delete_msg);
        deleteButton.setOnClickListener(this);
        addButton=(ImageView)findViewById(R.id.add_diy);
        addButton.setOnClickListener(this);
        emptyTip=(TextView)findViewById(R.id.empty_tip);
        emptyTip.setText(R.string.diy_list_empty);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshLayout.setColorSchemeResources(R.color.refresh_color, R.color.refresh_color);
        // A pull gesture goes through refresh(), which reloads the first page.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                QueAndAnswerListActivity.this.refresh();
            }
        });

        // Reaching the end of the list asks for the next page, starting at the loadMore offset.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMoreData();
            }
        });
        // Waits for the first layout so the spinner can be shown on a measured view; the listener
        // removes itself and so runs only once.
        rootContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // The removal method was renamed at API level 16, so the older name is
                        // used only below it.
                        if (Build.VERSION.SDK_INT >= 16) {
                            rootContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            rootContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        refreshLayout.setRefreshing(true);
                        setupList();
                    }
                });

    }

    /**
     * Sets up the title, the edit/finish toggle and the back button; both buttons leave edit mode
     * before doing anything else.
     */
    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.title_response_list);
        title.setVisibility(View.VISIBLE);
        rightButton = (TextView) findViewById(R.id.butn_right);
        rightButton.setText(R.string.msg_edit);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editMode) {
                    exitEditMode();
                    showAddButton();
                } else {
                    enterEditMode();
                    hideAddButton();
                }
            }
        });

        ImageView backButton = (ImageView) findViewById(R.id.butn_left);
        backButton.setImageResource(R.drawable.sel_butn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    exitEditMode();
                    showAddButton();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Greys out the delete button and makes it unclickable when nothing is checked, and turns it
     * red and clickable otherwise.
     */
    private void setDeleteButtonEnabled(boolean b) {
        if (b) {
            deleteButton.setClickable(true);
            deleteButton.setTextColor(getResources().getColor(R.color.red_diy));
        } else {
            deleteButton.setClickable(false);
            deleteButton.setTextColor(getResources().getColor(R.color.gray_disable));
        }
    }



    /**
     * Does nothing while the list is empty, so edit mode can never be entered with no rows to
     * check.
     */
    private void enterEditMode() {
        if(dataList==null||dataList.isEmpty())
            return ;
        editMode = true;
        addButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.butn_finish);
        adapter.setEditModle(true);

    }



    /**
     * Clears the adapter's check state and disables the delete button, so the next edit session
     * starts with nothing selected.
     */
    private void exitEditMode() {
        editMode = false;
        deleteButton.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.msg_edit);
        adapter.setEditModle(false);
        adapter.clearCollection();
        adapter.clearCheckList();
        setDeleteButtonEnabled(false);

    }



    /**
     * Back in edit mode only leaves edit mode; returning true consumes the key so the screen stays
     * open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                exitEditMode();
                showAddButton();
            } else {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Builds the adapter once, shows any cached rows at once, then asks the server for fresh data.
     */
    private void setupList() {
        try {
            // A new list is made if the old one is null or empty, so later code can add to it
            // without null checks.
            if (dataList == null||dataList.isEmpty()) {
                dataList = new ArrayList<>();
            }
            if(null==adapter) {
                adapter = new QueAndAnsAdapter(QueAndAnswerListActivity.this, dataList);
                // The adapter reports whether any row is checked, and that drives the delete
                // button's state.
                adapter.setOnCheckChangeListener(new QueAndAnsAdapter.OnCheckChangeListener() {
                    @Override
                    public void onChang(boolean b) {
                        setDeleteButtonEnabled(b);
                    }
                });
            }
            listView.setAdapter(adapter);
            loadCachedList();
            // hide the add button while the list is being touched
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            showAddButton();
                            break;
                        case MotionEvent.ACTION_DOWN:
                            hideAddButton();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(),e);
        }
    }


    /**
     * If a load-more request is in progress, the pull spinner is simply stopped and no second
     * request starts, so two replies cannot both rewrite dataList and loadMore. Otherwise the
     * first page is requested and loading more is allowed again.
     */
    public void refresh() {
        try {
            if (refreshLayout != null) {
                if (refreshLayout.isLoading()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    requestResponseList(false);
                    refreshLayout.setCanLoad(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(),e);
        }
    }

    private void loadMoreData(){
         requestResponseList(true);
    }

    /**
     * needLoad false fetches the first page and replaces the list; true fetches the next 20 rows
     * from loadMore and appends them.
     */
    private void requestResponseList(final boolean needLoad) {
        try {
            if (!needLoad) {
                // A refresh always starts again from offset 0.
                loadMore = 0;
            }
            ResponseListReq req = new ResponseListReq();
            req.setStart(loadMore);
            req.setCount(20);
            apiHelper.responseList(req, QueAndAnswerListActivity.class.getSimpleName(),
                    new Response.Listener<ResponseListRsp>() {

                        @Override
                        public void onResponse(ResponseListRsp responseListRsp) {
                            try {
                                // Both spinners are stopped before any checks, so they never stay
                                // on after a reply; the empty view is hidden here and shown again
                                // below only if there are still no rows.
                                emptyView.setVisibility(View.GONE);
                                refreshLayout.setRefreshing(false);
                                refreshLayout.setLoading(false);
                                // Each null or empty case throws into the catch below, which only
                                // prints it, so the list is left as it was; showEmptyView makes
                                // the empty view visible again only when no rows are already
                                // shown.
                                if (responseListRsp == null) {
                                    showEmptyView();
                                    ApiException apiException = new ApiException();
                                    apiException.setErrorCode(ErrorCodeData.NOT_HAVE_MORE_DATA_CODE);
                                    throw apiException;
                                }
                                ResponseListRsp.ResponseList responseList = responseListRsp.getData();
                                if (responseList == null) {
                                    showEmptyView();
                                    ApiException apiException = new ApiException();
                                    apiException.setErrorCode(ErrorCodeData.NOT_HAVE_MORE_DATA_CODE);
                                    throw apiException;
                                }
                                List<ResponseListData> list = responseList.getResponseListDatas();
                                if (list == null || list.isEmpty()) {
                                    //no more data
                                    showEmptyView();
                                    ApiException apiException = new ApiException();
                                    apiException.setErrorCode(ErrorCodeData.NOT_HAVE_MORE_DATA_CODE);
                                    throw apiException;
                                }
                                // Example: the first page returns 20 rows, so loadMore is 20; a
                                // load-more returning 7 rows makes it 27, and the next request
                                // starts at 27.
                                if (needLoad) {
                                    loadMore += list.size();
                                    dataList.addAll(list);
                                } else {

                                    loadMore = list.size();
                                    dataList.clear();
                                    dataList.addAll(list);
                                }
                                adapter.setShowDatas(dataList);
                                adapter.notifyDataSetChanged();
                                // Only a first-page reply is cached, and only that page is stored,
                                // not the rows added by paging.
                                if (!needLoad) {
                                    cacheList(list);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            try {
                                refreshLayout.setRefreshing(false);
                                refreshLayout.setLoading(false);
                                // On failure the rows already shown are kept; the empty view
                                // appears only if there are none.
                                if (dataList == null||dataList.isEmpty()) {
                                    showEmptyView();
                                }
                                // If no ApiException can be taken from the error, a generic
                                // failure toast is shown; otherwise the message mapped to the
                                // error code is used, with the server's description when the code
                                // has no mapped message.
                                ApiException apiException = Util.getApiException(volleyError);
                                if (apiException == null) {
                                    Toaster.show(R.string.get_data_fail);
                                } else {
                                    String errMsg = ErrorCodeData.getErrorMsg(apiException.getErrorCode());
                                    if (TextUtils.isEmpty(errMsg)) {
                                        Toaster.show( apiException.getErrorDesc());
                                    } else {
                                        Toaster.show(errMsg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(),e);
        }
    }

    /**
     * Shows the empty view only when no rows are listed, so a failed or empty load-more never
     * hides existing rows.
     */
    private void showEmptyView() {
        if (dataList == null||dataList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the cached rows for the current user into dataList and redraws; with no cached list,
     * the current rows stay as they are.
     */
    private void loadCachedList() {
        try {
            List<ResponseListData> list = getCachedList();
            if(list!=null) {
                emptyView.setVisibility(View.GONE);
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                dataList.clear();
                dataList.addAll(list);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(),e);
        }
    }

    /**
     * Returns null if there is no cache map, no entry for the current master id, or reading the
     * cache fails.
     */
    private List<ResponseListData> getCachedList(){
        List<ResponseListData> list=null;
        try {
            Map<String,List<ResponseListData>> map= AccountUtil.getResponseMap();
            if(map!=null){
                list=map.get(AccountUtil.getCurrentMasterId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(),e);
        }
        return list;
    }

    /**
     * Writes one user's rows into the shared cache map, keyed by the current master id, while
     * keeping every other id's entries.
     */
    private void cacheList(List<ResponseListData> dataList){
        Map<String,List<ResponseListData>> map=null;
        try {
            // If reading the old map fails, it is treated as absent and a new map is started
            // below.
            map= AccountUtil.getResponseMap();
        } catch (Exception e) {
            //do nothing;
        }
        try {
            if(map==null) {
                map = new HashMap<>();
            }
            map.put(AccountUtil.getCurrentMasterId(),dataList);
            AccountUtil.setResponseMap(map);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(),e);
        }
    }

    /**
     * With request code 0, result code 200 re-reads the cache, while 201 shows the spinner and
     * fetches the first page again from the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0&&resultCode == 200) {
            loadCachedList();

        } else if (requestCode == 0&&resultCode == 201) {
            refreshLayout.setRefreshing(true);
            requestResponseList(false);
        }
    }



    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.layout_delete_msg:
                    try {
                        // Sends whatever list the adapter's getMsgDataList returns for deletion; a
                        // failure here is printed and the click is handled anyway.
                        deleteResponses(adapter.getMsgDataList());
                    }catch (Exception e){e.printStackTrace();}
                    break;

                case R.id.add_diy:
                    // Opens the question-and-answer screen with no existing item passed in.
                    IntentUtil.startQueAndAnsActivity(this,null);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(),e);
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it sends the ids of all given rows in a
     * single delete request and changes local state only after the server confirms.
     */
    private void deleteResponses(final List<ResponseListData> list) {
        try {
            EventAgent.onEvent("37");
            if (list != null && !list.isEmpty()) {
                List<Integer> idList = new ArrayList<>();
                for (ResponseListData item : list) {
                    idList.add(item.getId());
                }
                ResponseDelReq responseDelReq = new ResponseDelReq();

                responseDelReq.setId(idList);
                apiHelper.responseDel(responseDelReq, QueAndAnswerListActivity.class.getSimpleName(),
                        new Response.Listener<JuanRspData>() {
                            @Override
                            public void onResponse(JuanRspData juanRspData) {
                                for (ResponseListData item : list) {
                                    // Each removed row lowers loadMore by one (never below 0), so
                                    // the next page offset follows the number of rows still shown;
                                    // e.g. deleting 2 of 27 rows gives an offset of 25.
                                    if (dataList.remove(item) && loadMore > 0) {
                                        loadMore--;
                                    }
                                }
                                adapter.clearCollection();
                                adapter.setShowDatas(dataList);

                                setDeleteButtonEnabled(false);
                                adapter.cancelCheckItem();
                                // The whole remaining list is cached, so the cache matches what is
                                // shown after the delete.
                                cacheList(dataList);
                                // When the last row is gone, the empty view is shown and edit mode
                                // ends, since there is nothing left to check.
                                if(dataList.isEmpty())
                                {
                                    showEmptyView();
                                    exitEditMode();
                                    showAddButton();
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Same message choice as for a failed list load, with a
                                // delete-failure toast as the fallback.
                                ApiException apiException = Util.getApiException(volleyError);
                                if (apiException == null) {
                                    Toaster.show(R.string.del_fail);
                                } else {
                                    String errMsg = ErrorCodeData.getErrorMsg(apiException.getErrorCode());
                                    if (TextUtils.isEmpty(errMsg)) {
                                        Toaster.show(apiException.getErrorDesc());
                                    } else {
                                        Toaster.show(errMsg);
                                    }
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(),e);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

    /**
     * Slides the add button back to its resting place; ignored in edit mode, where the button is
     * hidden anyway.
     */
    private void showAddButton(){
        if(!editMode) {
            ObjectAnimator.ofFloat(addButton,"translationY",0f).start();
        }
    }
    private void hideAddButton(){
        if(!editMode) {
            // Moves the button down by its own height plus its bottom margin, so it slides fully
            // out of view while the list is touched.
            ObjectAnimator.ofFloat(addButton,"translationY",Util.getViewHeight(addButton)+getResources().getDimension(R.dimen.diy_add_margin_bottom)).start();
        }
    }

}
