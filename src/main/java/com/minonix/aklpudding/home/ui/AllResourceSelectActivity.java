/*
 * Shows a paged list of resources for one module, with an animated filter panel for choosing an
 * age and a module. On create it reads the module item from the launch intent, asks the presenter
 * for the first page of resources and for the filter modules, and reads the current master's age.
 * The presenter answers through setData, setFilterModules, showProgress, hideProgeress and
 * noNetWork, and the filter fragment answers through the listener methods near the end. moduleId,
 * ageId and pageIndex are shared by these paths: confirming a filter resets paging and reloads
 * page 1, while load-more keeps advancing pageIndex.
 */
package com.minonix.aklpudding.home.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.home.adapter.FilterResourceBaseAdapter;
import com.minonix.aklpudding.home.adapter.HomePageCentersAdapter;
import com.minonix.aklpudding.home.logicview.IAllResourceSelectView;
import com.minonix.aklpudding.home.presenter.AllResourceSelectPresenterImpl;
import com.minonix.aklpudding.home.presenter.IAllResourceSelectPresenter;
import com.minonix.aklpudding.model.HomePageCatModluesRsp;
import com.minonix.aklpudding.model.HomePageModulesSelectRsp;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.Util;

import java.util.List;

public class AllResourceSelectActivity
        extends BaseActivity
        implements IAllResourceSelectView,
        FilterResourceFragment.OnFilterResourceListener,
        SelectResourceFragment.OnFragmentSelectSourceInteractionListener {
    /**
     * Extra key for the Parcelable title item; launch writes it and readIntentItem reads it back.
     */
    public static final String KEY_TITLE_MODULES_ITEM = "key_tiele_modules_item";
    /**
     * State codes for setViewState, which shows exactly one of the list, no-data and no-network
     * panes.
     */
    public static final int TYPE_DATA_NORMAL = 1;
    public static final int TYPE_DATA_NO_DATA = 2;
    public static final int TYPE_DATA_NO_NETWORK = 3;

    @BindView(R.id.butn_left)
    ImageView butnLeft;
    @BindView(R.id.butn_right)
    TextView butnRight;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.fl_list)
    FrameLayout flList;
    @BindView(R.id.select_board)
    FrameLayout selectBoard;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.ll_not_network)
    LinearLayout llNotNetwork;
    @BindView(R.id.title)
    TextView title;

    /**
     * Last page number requested; loadResources pre-increments it, so the first request after
     * creation or resetPage asks for page 1.
     */
    private int pageIndex = 0;

    /**
     * Null until the first module list arrives, then created once and refreshed in place by later
     * lists.
     */
    private FilterResourceFragment filterFragment;
    private SelectResourceFragment selectResourceFragment;

    private IAllResourceSelectPresenter presenter;

    private HomePageCentersAdapter.HomepageTitleItem titleItem;

    /**
     * Module lists from the presenter, kept so the modules for any chosen age can be looked up.
     */
    private List<HomePageModulesSelectRsp.HomePageSelectModeles> modules;

    /**
     * True from showProgress until hideProgeress; onLoadMore ignores requests while it is set.
     */
    private boolean loading;
    /**
     * Set by onLoadMore and cleared only when a filter is confirmed; while true the progress
     * dialog is not shown and showResourceFragment passes false as refreshAdapter's flag.
     */
    private boolean loadingMore;

    /**
     * Age entries derived from modules, used to find the default age and the navigation text.
     */
    private List<FilterResourceBaseAdapter.FilterContentItem> filterAges;

    private ProgressView progressView;
    @BindView(R.id.ll_des)
    LinearLayout llDes;

    /**
     * Starts this screen carrying titleItem, whose id becomes the first moduleId.
     */
    public static void launch(Context context, HomePageCentersAdapter.HomepageTitleItem titleItem) {
        Intent intent = new Intent(context, AllResourceSelectActivity.class);
        intent.putExtra(KEY_TITLE_MODULES_ITEM, titleItem);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_resource_select);
        ButterKnife.bind(this);
        // Must run before initViews, because the first resource request uses the moduleId read
        // here.
        readIntentItem();
        initViews();
    }


    /**
     * When the intent has no title item, titleItem stays null and moduleId stays 0.
     */
    private void readIntentItem() {
        Intent itent = getIntent();
        if (itent != null) {
            if (itent.hasExtra(KEY_TITLE_MODULES_ITEM)) {
                titleItem = itent.getParcelableExtra(KEY_TITLE_MODULES_ITEM);
                moduleId = titleItem.getId();
            }
        }
    }

    private void initViews() {
        presenter = new AllResourceSelectPresenterImpl(this);
        progressView = new ProgressView(this, R.string.logining);
        setTitleText(getString(R.string.filter_resource_title));
        butnRight.setVisibility(View.VISIBLE);
        butnRight.setText(R.string.filter);
        // Stays disabled until showFilterFragment adds the filter fragment, since the toggle
        // animations call into it.
        butnRight.setEnabled(false);


        loadResources();
        loadModules();
        loadCurrentAge();
    }

    private void loadResources() {
        // Pre-increment: on a fresh screen this sends page 1, and after two load-mores pageIndex
        // is 3.
        presenter.getResource(moduleId, ++pageIndex);
    }

    /**
     * Starts as the intent item's id and is replaced by the chosen content item's id in
     * onOkFragment.
     */
    private int moduleId;
    /**
     * Set from the current master's age, then replaced by the chosen age in onOkFragment.
     */
    private int ageId;

    private void loadModules() {
        presenter.getModules(ageId);
    }


    private void showAgeText(String age, String type) {
        // Formats the find string with a single space argument, then appends age and type
        // separated by spaces.
        StringBuilder sb = new StringBuilder(getString(R.string.find, " "));
        sb.append(age).append(" ").append(type);
        tvAge.setText(sb.toString());
    }

    private void showTypeCount(int tl) {
        tvType.setText(getString(R.string.hight_quality, tl));
        // The description row is hidden when the total is zero or negative.
        llDes.setVisibility(tl <= 0 ? View.GONE : View.VISIBLE);
    }

    private void setTitleText(String title2) {
        title.setText(title2);
    }

    private void resetPage() {
        // Zero, not one, because loadResources increments before sending.
        pageIndex = 0;
    }

    /**
     * 加载当前年龄
     */
    private void loadCurrentAge() {
        MasterDetail currentMaster = AccountUtil.getCurrentMaster();
        if (currentMaster != null) {
            // When no master is signed in, ageId keeps its previous value.
            ageId = currentMaster.getAaeAge();
        }
    }

    /**
     * 显示模块资源下拉列表
     */
    private void showFilterFragment(HomePageModulesSelectRsp.HomePageSelectModeles cate, List<FilterResourceBaseAdapter.FilterContentItem> list) {
        // Skips fragment work once the activity is finishing; commitAllowingStateLoss lets the
        // commit go through even after state has been saved.
        if (!isFinishing()) {
            if (filterFragment == null) {
                filterFragment = FilterResourceFragment.newInstance(cate, list);
                getSupportFragmentManager().beginTransaction().add(R.id.select_board, filterFragment).commitAllowingStateLoss();
                butnRight.setEnabled(true);
            } else {
                filterFragment.refreshAdapter(cate, list);
            }
        }
    }

    /**
     * 显示资源列表
     */
    private void showResourceFragment(HomePageCatModluesRsp.HomeCatModluesData data) {
        if (!isFinishing()) {
            // The first result creates the list fragment; later results, both filter reloads and
            // extra pages, go to refreshAdapter.
            if (selectResourceFragment == null) {
                selectResourceFragment = SelectResourceFragment.newInstance(data);
                getSupportFragmentManager().beginTransaction().add(R.id.fl_list, selectResourceFragment).commitAllowingStateLoss();
            } else {
                selectResourceFragment.refreshAdapter(data, !loadingMore);
            }
        }
    }

    private void toggleFilterBoard() {
        // Visibility of the board decides the direction; the button colour marks whether the panel
        // is open.
        if (selectBoard.getVisibility() == View.VISIBLE) {
            hideFilterBoard();
            butnRight.setTextColor(getResources().getColor(R.color.title_color));
        } else {
            // Made visible first so the top_in animation can be seen; hideFilterBoard sets it back
            // to GONE only when its animation ends.
            selectBoard.setVisibility(View.VISIBLE);
            showFilterBoard();
            butnRight.setTextColor(getResources().getColor(R.color.color_29c6ff));
        }
    }


    private void hideFilterBoard() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The button is disabled for the whole animation so it cannot be toggled again
                // halfway through.
                butnRight.setEnabled(false);
                // The dimmed background is cleared as soon as the slide-out starts.
                filterFragment.translateBg();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                butnRight.setEnabled(true);
                selectBoard.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        selectBoard.startAnimation(anim);
    }


    private void showFilterBoard() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                butnRight.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                butnRight.setEnabled(true);
                // The 50% black background is applied only after the panel has fully slid in.
                filterFragment.black50Bg();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        selectBoard.startAnimation(anim);
    }

    /**
     * 显示没有数据页面
     */
    private void showNoData() {
        setViewState(TYPE_DATA_NO_DATA);
    }

    private void showNoNetwork() {
        setViewState(TYPE_DATA_NO_NETWORK);
    }

    private void showContent() {
        setViewState(TYPE_DATA_NORMAL);
    }

    private void setViewState(int type) {
        flList.setVisibility(type == TYPE_DATA_NORMAL ? View.VISIBLE : View.GONE);
        llNoData.setVisibility(type == TYPE_DATA_NO_DATA ? View.VISIBLE : View.GONE);
        llNotNetwork.setVisibility(type == TYPE_DATA_NO_NETWORK ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据返回数据的total字段值判断
     *
     * @param tl
     */
    private void updateStateByTotal(int tl) {
        // A total of zero or below is treated as empty, for example 0 shows the no-data pane and 5
        // shows the list.
        if (tl <= 0) {
            showNoData();
        } else {
            showContent();
        }
    }

    @OnClick({R.id.butn_left, R.id.butn_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.butn_left:
                finish();
                break;
            case R.id.butn_right:
                toggleFilterBoard();
                break;
            default:
                break;

        }
    }

    @Override
    public void setData(HomePageCatModluesRsp.HomeCatModluesData data) {
        showResourceFragment(data);
        showTypeCount(data.getTotal());
        updateStateByTotal(data.getTotal());
    }

    @Override
    public void setFilterModules(List<HomePageModulesSelectRsp.HomePageSelectModeles> list) {
        this.modules = list;
        this.filterAges = Util.getFilterAges(this.modules);

        // 设置导航栏显示的文字
        FilterResourceBaseAdapter.FilterContentItem item = Util.getFilterSourceAgeItemFromId(ageId, filterAges);
        if (item != null) {
            // The type part comes from the intent title item, or is empty when there is none.
            showAgeText(item.getContent(), titleItem == null ? "" : titleItem.getTitle());
        }

        // 显示年龄筛选页面
        showFilterFragment(Util.getModules(ageId, this.modules), filterAges);
    }


    @Override
    public void showProgress() {
        loading = true;
        // Load-more requests show no dialog, so the list stays usable while the next page loads.
        if (!loadingMore) {
            progressView.show();
        }
    }

    @Override
    public void hideProgeress() {
        loading = false;
        progressView.hide();
    }

    @Override
    public void noNetWork() {
        showNoNetwork();
    }

    @Override
    public void onHideFiltesrourceFragment() {
        toggleFilterBoard();
    }

    @Override
    public void onOkFragment(FilterResourceBaseAdapter.FilterContentItem ageItem, FilterResourceBaseAdapter.FilterContentItem contentItem) {
        toggleFilterBoard();
        showAgeText(ageItem.getContent(), contentItem.getContent());
        ageId = ageItem.getId();
        moduleId = contentItem.getId();
        loadingMore = false;
        resetPage();

        loadResources();
    }

    @Override
    public FilterResourceBaseAdapter.FilterContentItem getDefaultAae() {
        return Util.getFilterSourceAgeItemFromId(ageId, filterAges);
    }

    @Override
    public FilterResourceBaseAdapter.FilterContentItem getDefaultCate() {
        // The default category is the intent title item as a content entry, or null when there is
        // none.
        return titleItem != null ? new FilterResourceBaseAdapter.FilterContentItem(titleItem.getId(), titleItem.getTitle()) : null;
    }

    @Override
    public HomePageModulesSelectRsp.HomePageSelectModeles getAgeItmes(FilterResourceBaseAdapter.FilterContentItem ageItem) {
        // Gives the filter fragment the module set for an age the user tapped.
        return Util.getModules(ageItem.getId(), modules);
    }

    @Override
    public void onLoadMore() {
        // A request arriving while a load is running is dropped, not queued.
        if (!loading) {
            loadingMore = true;
            loadResources();
        }
    }
}
