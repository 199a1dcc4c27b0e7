/*
 * Loads the growth plan for the current master once, in onCreate, and shows it in two linked
 * views: a row of bars built from GrowthPlanAdapter and a list of resources from
 * GrowthPlanListAdapter. Selecting a bar pushes that dimension's resources into the list. A bar is
 * selected either by a click or, for the first bar, automatically after loading. Clicking a
 * resource hands a built item to IntentUtil.startPlayListActivity.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.adapter.GrowthPlanAdapter;
import com.minonix.aklpudding.adapter.GrowthPlanListAdapter;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.model.GrowthPlanReq;
import com.minonix.aklpudding.model.GrowthPlanRsp;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.Toaster;

import java.util.List;

/**
 * 成长计划：柱状图显示各成长维度（baby/plans），点击某一维度显示为它推荐的资源
 */
public class GrowthPlanActivity extends BaseActivity implements GrowthPlanAdapter.AdapterCylinderClickListenner,
        GrowthPlanListAdapter.AdapterResourceClickListenner {

    private static final String TAG = "GrowthPlanActivity";

    /**
     * 各柱的颜色及其半透明色（按位置取）
     */
    public static String[] Colors = new String[]{"#FF7E7E", "#FFB55E", "#FFD84E", "#6FD47C",
            "#4FC3F7", "#7E8CFF", "#C47EFF"};
    /**
     * Holds the same seven colors as Colors with a 33 alpha prefix in #AARRGGBB form, so index i
     * of both arrays refers to the same color.
     */
    public static String[] alphaColor = new String[]{"#33FF7E7E", "#33FFB55E", "#33FFD84E",
            "#336FD47C", "#334FC3F7", "#337E8CFF", "#33C47EFF"};

    private GrowthPlanAdapter chartAdapter;
    private GrowthPlanListAdapter listAdapter;
    private LinearLayout chartLayout;

    public static void launch(Activity act) {
        act.startActivity(new Intent(act, GrowthPlanActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_growth_plan);
        ImageView backIV = (ImageView) findViewById(R.id.butn_left);
        backIV.setImageResource(R.drawable.sel_butn_back);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.title_growth_plan);

        chartLayout = (LinearLayout) findViewById(R.id.growth_plan_chart);
        chartAdapter = new GrowthPlanAdapter(this);
        chartAdapter.setInterface(this);
        // 柱状图的条数很少，直接把每一项加到横向的 LinearLayout 中
        chartAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Every data change rebuilds the whole row, so the bars always match the adapter's
                // current list.
                fillChart();
            }
        });

        ListView listView = (ListView) findViewById(R.id.growth_plan_list);
        listAdapter = new GrowthPlanListAdapter(this, this);
        listView.setAdapter(listAdapter);
        loadGrowthPlan();
    }

    private void fillChart() {
        // Old bars are removed first. Every view is then created anew with a null convertView, so
        // no view is recycled.
        chartLayout.removeAllViews();
        for (int i = 0; i < chartAdapter.getCount(); i++) {
            chartLayout.addView(chartAdapter.getView(i, null, chartLayout));
        }
    }

    private void loadGrowthPlan() {
        GrowthPlanReq req = new GrowthPlanReq();
        req.setMainctl(AccountUtil.getCurrentMasterId());
        // The progress dialog is a final local variable so that both callbacks can hide it.
        final ProgressView progressView = new ProgressView(this, "");
        progressView.show();
        ApiHelper.getInstance().getGrowthPlanData(req, TAG, new Response.Listener<GrowthPlanRsp>() {
            @Override
            public void onResponse(GrowthPlanRsp response) {
                progressView.hide();
                if (response != null && response.getData() != null) {
                    List<GrowthPlanRsp.GrowthPlanMod> mods = response.getData().getMods();
                    // A null list is passed to the adapter as well; the selection below runs only
                    // when at least one item exists.
                    chartAdapter.setList(mods);
                    if (mods != null && !mods.isEmpty()) {
                        // Selects the first bar so that the resource list is filled without a
                        // click.
                        onCylinderAdapterOnClick(0);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.hide();
                Toaster.show(VolleyErrorHelper.getMessage(GrowthPlanActivity.this, error,
                        getString(R.string.growth_plan_failed)));
            }
        });
    }

    @Override
    public void onCylinderAdapterOnClick(int position) {
        List<GrowthPlanRsp.GrowthPlanMod> mods = chartAdapter.getItem();
        // Ignores a click that comes before data has arrived or that has a stale position, e.g.
        // position 3 with two items returns and changes nothing.
        if (mods == null || position < 0 || position >= mods.size()) {
            return;
        }
        // The bar is highlighted before the list is given the chosen dimension's resources.
        chartAdapter.setSelect(position);
        listAdapter.setList(mods.get(position).getResources());
    }

    /**
     * 打开推荐资源：按资源名称打开播放列表
     */
    @Override
    public void onResourceItemOnClick(GrowthPlanRsp.GrowthPlanResource resource) {
        // Only the title, description and image are carried over from the resource into the
        // ACT_TAG item.
        HomePageCenterData data = new HomePageCenterData();
        data.setAct(HomePageCenterData.ACT_TAG);
        data.setTitle(resource.getTitle());
        data.setDescription(resource.getDes());
        data.setThumb(resource.getImg());
        IntentUtil.startPlayListActivity(this, data);
    }
}
