/*
 * Shows the filter panel as a grid: an age header with age entries, a spacer, a type header and
 * the module entries for the chosen age. The host must implement OnFilterResourceListener, or
 * onAttach throws; the host supplies the default age and category and the modules for an age, and
 * receives hide and confirm requests. Initial data comes from the arguments built by newInstance,
 * and refreshAdapter later replaces it and rebuilds the list. Tapping an age asks the host for
 * that age's modules, and confirming notifies the host and logs an event.
 */
package com.minonix.aklpudding.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.home.adapter.FilterResourceBaseAdapter;
import com.minonix.aklpudding.model.HomePageModulesSelectRsp;
import com.minonix.aklpudding.model.HomePageRsp;
import com.minonix.aklpudding.statistics.EventAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterResourceFragment extends Fragment implements FilterResourceBaseAdapter.OnFilterResoutceFrmgmentListener {
    /**
     * Grid columns: a content entry takes one column and every other item takes the whole row.
     */
    public static final int SpanCount = 4;
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    /**
     * Set from the arguments in onCreate and replaced by refreshAdapter.
     */
    private List<FilterResourceBaseAdapter.FilterContentItem> ages;
    private FilterResourceBaseAdapter adapter;
    /**
     * Modules shown under the type header; replaced when an age is tapped or by refreshAdapter.
     */
    private HomePageModulesSelectRsp.HomePageSelectModeles modeles;

    public FilterResourceFragment() {
        // Required empty public constructor
    }


    /**
     * The list goes in as a Parcelable array list through a raw cast, so at runtime it must be an
     * ArrayList.
     */
    public static FilterResourceFragment newInstance(HomePageModulesSelectRsp.HomePageSelectModeles cate, List<FilterResourceBaseAdapter.FilterContentItem> list) {
        FilterResourceFragment fragment = new FilterResourceFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_data_cate", cate);
        args.putParcelableArrayList("key_data_age", (ArrayList) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both fields stay null, and buildItems then shows only the headers and
        // the spacer.
        Bundle data = getArguments();
        if (data != null) {
            modeles = (HomePageModulesSelectRsp.HomePageSelectModeles) data.getSerializable("key_data_cate");
            ages = data.getParcelableArrayList("key_data_age");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter_resource, container, false);
        ButterKnife.bind(this, view);
        setupRecycler(view);
        return view;
    }

    private void setupRecycler(View view) {
        // The span lookup reads the adapter only during layout, so creating the adapter afterwards
        // still works.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SpanCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                FilterResourceBaseAdapter.FilterResourceItem item = adapter.getItem(position);
                // Types 0 and 2 are the headers and the spacer; for example, 6 ages fill one row
                // of 4 and one of 2.
                switch (item.getType()) {
                    // content items share a row, all others take the full width
                    case 1:
                        return 1;
                    default:
                        return SpanCount;
                }
            }
        });
        recycleView.setLayoutManager(layoutManager);
        adapter = new FilterResourceBaseAdapter(getActivity(), this);
        recycleView.setAdapter(adapter);

        // Defaults go to the adapter before the first item list is set.
        applyDefaults();

        refreshItems();
    }

    private void refreshItems() {
        adapter.setItems(buildItems());
    }

    private List<FilterResourceBaseAdapter.FilterResourceItem> buildItems() {
        List<FilterResourceBaseAdapter.FilterResourceItem> list = new ArrayList<>();
        // The order is age header, ages, spacer, type header, then modules.
        list.add(new FilterResourceBaseAdapter.FilterResourceItem(0, getString(R.string.by_age)));
        if (ages != null) {
            for (FilterResourceBaseAdapter.FilterContentItem item : ages) {
                // Ages are marked content type 4 and modules type 5, on the items themselves.
                item.setContentType(4);
                list.add(new FilterResourceBaseAdapter.FilterResourceItem(1, item));
            }
        }

        list.add(new FilterResourceBaseAdapter.FilterResourceItem(2, ""));
        list.add(new FilterResourceBaseAdapter.FilterResourceItem(0, getString(R.string.by_type)));

        list.addAll(buildModuleItems(modeles));
        return list;
    }

    private List<FilterResourceBaseAdapter.FilterResourceItem> buildModuleItems(HomePageModulesSelectRsp.HomePageSelectModeles modeles) {
        List<FilterResourceBaseAdapter.FilterResourceItem> list = new ArrayList<>();
        // Returns an empty list when there is no module set or it has no module list.
        if (modeles != null) {
            List<HomePageRsp.HomePageMoudles> homePageModulesList = modeles.getModules();
            if (homePageModulesList != null) {
                for (HomePageRsp.HomePageMoudles item : homePageModulesList) {
                    FilterResourceBaseAdapter.FilterContentItem itm = new FilterResourceBaseAdapter.FilterContentItem(item.getId(), item.getTitle());
                    itm.setContentType(5);
                    list.add(new FilterResourceBaseAdapter.FilterResourceItem(1, itm));
                }
            }
        }
        return list;
    }


    private void applyDefaults() {
        // The listener is set in onAttach, which runs before onCreateView, so it is normally
        // present here.
        if (listener != null) {
            applyDefaultAge(listener.getDefaultAae());
            applyDefaultContent(listener.getDefaultCate());
        }
    }

    private void applyDefaultAge(FilterResourceBaseAdapter.FilterContentItem aae) {
        adapter.setDefaultAgeItem(aae);
    }

    private void applyDefaultContent(FilterResourceBaseAdapter.FilterContentItem cate) {
        adapter.setDefaultContentItem(cate);
    }

    private void onAgeItemSelected(FilterResourceBaseAdapter.FilterContentItem ageItem) {
        if (listener != null) {
            // Only the module part changes; the age entries stay as they are and the whole list is
            // rebuilt.
            modeles = listener.getAgeItmes(ageItem);
            adapter.setItems(buildItems());
        }
    }

    private OnFilterResourceListener listener;

    private void notifyHideFilter() {
        if (listener != null) {
            listener.onHideFiltesrourceFragment();
        }
    }

    private void notifyOk(FilterResourceBaseAdapter.FilterContentItem aae, FilterResourceBaseAdapter.FilterContentItem cate) {
        if (listener != null) {
            listener.onOkFragment(aae, cate);
        }
    }

    private void checkActivityAlive() {
        if (getActivity() != null && getActivity().isFinishing()) {
        }
    }

    /**
     * The host calls this when the hide animation starts and black50Bg when the show animation
     * ends.
     */
    public void translateBg() {
        rlRoot.setBackgroundResource(R.drawable.translate);
    }

    public void black50Bg() {
        rlRoot.setBackgroundResource(R.color.color_50_black);
    }


    /**
     * Uses the adapter built in onCreateView, so it must be called only after the view exists.
     */
    public void refreshAdapter(HomePageModulesSelectRsp.HomePageSelectModeles cates, List<FilterResourceBaseAdapter.FilterContentItem> age) {
        checkActivityAlive();
        this.modeles = cates;
        this.ages = age;
        refreshItems();
    }

    private void trackFilterEvent(int ageId, int modelId) {
        Map<String, String> props = new HashMap<>();
        // Both ids are sent as strings made by concatenation, for example 3 becomes "3".
        props.put("model_id", modelId + "");
        props.put("age", ageId + "");
        EventAgent.onEvent("187", props);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFilterResourceListener) {
            listener = (OnFilterResourceListener) context;
        } else {
            // A host without the listener fails at attach time, before any callback could be
            // needed.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach every notification becomes a no-op.
        listener = null;
    }

    /**
     * A tap on the root area outside the grid asks the host to hide the panel.
     */
    @OnClick(R.id.rl_root)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_root:
                notifyHideFilter();
                break;
            default:
                break;
        }
    }

    @Override
    public void onOk(FilterResourceBaseAdapter.FilterContentItem aae, FilterResourceBaseAdapter.FilterContentItem cate) {
        notifyHideFilter();
        notifyOk(aae, cate);
        trackFilterEvent(aae.getId(), cate.getId());
    }

    @Override
    public void onAgeItemClick(FilterResourceBaseAdapter.FilterContentItem aaeItem) {
        onAgeItemSelected(aaeItem);
    }

    /**
     * Implemented by the host activity, which supplies defaults and module lookups and receives
     * hide and confirm requests.
     */
    public interface OnFilterResourceListener {
        void onHideFiltesrourceFragment();

        void onOkFragment(FilterResourceBaseAdapter.FilterContentItem aae, FilterResourceBaseAdapter.FilterContentItem model);

        FilterResourceBaseAdapter.FilterContentItem getDefaultAae();

        FilterResourceBaseAdapter.FilterContentItem getDefaultCate();

        HomePageModulesSelectRsp.HomePageSelectModeles getAgeItmes(FilterResourceBaseAdapter.FilterContentItem ageItem);
    }

}
