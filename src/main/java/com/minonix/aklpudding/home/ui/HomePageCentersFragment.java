/*
 * Shows the home page modules as a four-column grid of titles and category icons. Data arrives as
 * a serializable argument. If the argument is missing, it falls back to a bundled JSON asset,
 * which is also written out through SerialUtil. When the view is created, the grid and span lookup
 * are set up and the adapter is filled from buildItemList. That method flattens each module into
 * typed items: 0 is a title, 1 is a category icon, and 2 is the filler emitted where a row block
 * ends. Types 3 and 4 come from the growth plan helpers. Adapter callbacks route clicks to other
 * screens and report statistics events.
 */
package com.minonix.aklpudding.home.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minonix.aklpudding.BaseFragment;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.GrowthPlanActivity;
import com.minonix.aklpudding.home.adapter.HomePageCentersAdapter;
import com.minonix.aklpudding.model.HomePageRsp;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.JsonUtil;
import com.minonix.aklpudding.util.SerialUtil;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageCentersFragment extends BaseFragment implements HomePageCentersAdapter.OnHomePageAdapterCallBack {

    /**
     * Upper bound on non-null categories shown per module; also the block length used when a
     * module has more than SpanCount categories.
     */
    public static final int MAX_CATE_COUNT = 8;
    /**
     * Number of grid columns; category items take one column each, so a full row holds four icons.
     */
    public static final int SpanCount = 4;
    public static final String TAG = "HomePageCentersFragment";
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;

    private HomePageCentersAdapter adapter;

    /**
     * Bundle key under which newInstance stores the serialized HomePageData.
     */
    private static final String ARG_PARAM1 = "key_data";
    private HomePageRsp.HomePageData homePageData;
    private OnFragmentInteractionListener listener;

    public HomePageCentersFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment HomePageCentersFragment.
     */
    public static HomePageCentersFragment newInstance(HomePageRsp.HomePageData data) {
        // Passing data through arguments lets onCreate read it back.
        HomePageCentersFragment fragment = new HomePageCentersFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments homePageData stays null, and buildItemList then returns null.
        if (getArguments() != null) {
            homePageData = (HomePageRsp.HomePageData) getArguments().getSerializable(ARG_PARAM1);
            // An argument key that is present but holds null falls back to the asset file; the
            // parsed result is then saved through SerialUtil.
            if (homePageData == null) {
                homePageData = JsonUtil.getObject(Util.getFromAssets(getActivity(), "json/homepage.json"),
                        HomePageRsp.HomePageData.class);
                SerialUtil.writeHomepageDataFile(homePageData);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created in onCreateView, so this relies on the view having been created
        // before resume.
        adapter.updateGrowthPlan();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage_centers, container, false);
        ButterKnife.bind(this, view);
        setupRecyclerView(view);
        return view;
    }

    private void setupRecyclerView(View view) {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SpanCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        adapter = new HomePageCentersAdapter(getActivity(), this);
        recycleView.setAdapter(adapter);
        // Set after the adapter is attached; getSpanSize reads the item type from the adapter, so
        // positions must exist in the current item list.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // icon items take one column, every other item fills the row
                switch (adapter.getItem(position).getType()) {
                    case 1:
                        return 1;
                    default:
                        return 4;
                }
            }
        });

        // The first real fill; setItems called before this point does nothing because the adapter
        // was still null.
        setItems();
    }


    public void setItems() {
        if (adapter != null) {
            adapter.setItems(buildItemList());
        }
    }

    public void refreshAdapter(HomePageRsp.HomePageData data) {
        // New data is stored and shown only when Util.activity returns false for the host
        // activity; otherwise the call is ignored and the old data is kept.
        if (!Util.activity(getActivity())) {
            this.homePageData = data;
            setItems();
        }
    }

    /**
     * 使用itemList 来构建
     */
    private List<HomePageCentersAdapter.HomepageItem> buildItemList() {
        // A null result is passed straight to adapter.setItems, both here and when the module list
        // is null.
        if (homePageData == null) {
            return null;
        }
        List<HomePageRsp.HomePageMoudles> moudlesList = homePageData.getModules();
        if (moudlesList != null) {
            List<HomePageCentersAdapter.HomepageItem> itemList = new ArrayList<>();
            // The growth plan header, when added, always comes before the first module.
            addGrowthPlanHeader(itemList);
            for (HomePageRsp.HomePageMoudles moudles : moudlesList) {
                itemList.add(new HomePageCentersAdapter.HomepageItem<>(0,
                        new HomePageCentersAdapter.HomepageTitleItem(moudles.getId(), moudles.getTitle(),
                                moudles.getDescription(), moudles.getIcon(),
                                moudles.isGrowthPlan())));
                // A growth plan module gets its placeholder row right after its title, but only
                // once the master detail is marked loaded.
                if(moudles.isGrowthPlan() && SharedPreferencesUtil.getMasterDetailLoaded()){
                    addGrowthPlanPlaceholder(itemList);
                }
                boolean needPadding;
                List<HomePageRsp.HomePageCateItem> categories = moudles.getCategories();
                if (categories != null) {
                    int startPos;
                    // Chooses the block length that marks a row end. Three categories give
                    // startPos 4. No item reaches (count+1)%4==0, and count 3 leaves a remainder,
                    // so one filler follows. Six categories give startPos 8, and no item is marked
                    // line-last; the remainder 6 adds one filler. Eight categories give startPos
                    // 8, so the eighth is line-last and followed by a filler. The loop then breaks
                    // at 8 with no extra filler.
                    if (categories.size() > SpanCount) {
                        startPos = MAX_CATE_COUNT;
                    } else {
                        startPos = SpanCount;
                    }
                    int count = 0;
                    for (HomePageRsp.HomePageCateItem data : categories) {
                        // Null entries are skipped without advancing count, so they take no grid
                        // slot.
                        if (data != null) {
                            needPadding = false;
                            if ((count + 1) % startPos == 0) {
                                data.setLineLast(true);
                                needPadding = true;
                            }
                            HomePageCentersAdapter.HomepageItem<HomePageRsp.HomePageCateItem> item = new HomePageCentersAdapter.HomepageItem<>(1,
                                    data);
                            // Stamps the owning module id on the category so onIconClick can
                            // report it.
                            data.setMoudleId(moudles.getId());
                            itemList.add(item);

                            if (needPadding) {
                                itemList.add(new HomePageCentersAdapter.HomepageItem<>(2,
                                        null));
                            }
                            count++;
                            // Stops after MAX_CATE_COUNT non-null categories; any further entries
                            // are not shown.
                            if (count == MAX_CATE_COUNT) {
                                break;
                            }
                        }
                    }
                    // Closes a short final block with one filler. An empty category list leaves
                    // count at 0 and adds nothing.
                    if (count % startPos != 0) {
                        itemList.add(new HomePageCentersAdapter.HomepageItem<>(2,
                                null));
                    }
                }
            }
            return itemList;
        }
        return null;
    }


    /**
     * Adds the type 3 placeholder item; a null list is ignored.
     */
    private void addGrowthPlanPlaceholder(List<HomePageCentersAdapter.HomepageItem> itemList){
        if(itemList != null){
            itemList.add(new HomePageCentersAdapter.HomepageItem<>(3,null));

        }
    }

    private void addGrowthPlanHeader(List<HomePageCentersAdapter.HomepageItem> itemList){
        // The header is shown only when the master detail is loaded and either no baby info exists
        // for the current master or the stored flag says there is no growth data. It is a title
        // with id -1 and empty description and icon, followed by a type 4 item and a filler.
        if(SharedPreferencesUtil.getMasterDetailLoaded()){
            boolean hasGrowthData = AccountUtil.getCurrentBabyInfoData(AccountUtil.getCurrentMasterId()) != null;
            if(!hasGrowthData || !SharedPreferencesUtil.getMasterDetailHasGrowthData()){
                if(itemList != null){
                    itemList.add(new HomePageCentersAdapter.HomepageItem<>(0,
                            new HomePageCentersAdapter.HomepageTitleItem(-1, getString(R.string.growth_plan),
                                    "", "", true, true)));
                    itemList.add(new HomePageCentersAdapter.HomepageItem<>(4,
                            null));
                    itemList.add(new HomePageCentersAdapter.HomepageItem<>(2,
                            null));
                }
            }
        }
    }



    /**
     * Sends statistics event 185 with the module id under the key model_id.
     */
    private void reportModuleEvent(String moduleId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("model_id", moduleId);
        EventAgent.onEvent("185", params);
    }

    /**
     * Sends event 186; it uses the same model_id key, but with the title's id.
     */
    private void reportTitleEvent(String titleId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("model_id", titleId);
        EventAgent.onEvent("186", params);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onAllClick(HomePageCentersAdapter.HomepageTitleItem data) {
        if (!Util.activity(getActivity())) {
            if (data.isGrowthPlan()) {
                GrowthPlanActivity.launch(getActivity());
                EventAgent.onEvent("189");
            } else {
                reportTitleEvent("" + data.getId());
                AllResourceSelectActivity.launch(getActivity(), data);
            }
        }
    }

    @Override
    public void onIconClick(HomePageRsp.HomePageCateItem itemData) {
        if (!Util.activity(getActivity())) {
            if (itemData.isResource()) {
                IntentUtil.startPlayPageActivity(getActivity(), itemData.buildHomePageCenterData(), "", false, false);
                EventAgent.onEvent("188");
            } else {
                reportModuleEvent("" + itemData.getMoudleId());
                Util.startPlayStatus(getActivity(), itemData.buildHomePageCenterData());
            }
        }
    }

    @Override
    public void onGrowthPlanItemClick() {
        if (!Util.activity(getActivity())) {
            GrowthPlanActivity.launch(getActivity());
            EventAgent.onEvent("189");
        }
    }

    @Override
    public void onAddBabyInfo() {
        if (!Util.activity(getActivity())) {
            // Opens the add-baby-info screen with the value 2 passed along.
            IntentUtil.startAddBabyInfoActivity(getActivity(), 2);
        }
    }

}
