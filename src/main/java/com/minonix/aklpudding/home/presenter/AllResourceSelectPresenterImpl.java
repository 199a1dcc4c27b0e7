/*
 * Connects an IAllResourceSelectView to its own AllResourceModelImpl. getResource shows progress
 * and hides it on both outcomes. On success it hands the data to the view; on failure it calls
 * noNetWork only for a VolleyError that VolleyErrorHelper reports as a network problem. getModules
 * shows no progress and updates the view's filter modules only when a non-null list arrives.
 */
package com.minonix.aklpudding.home.presenter;

import com.android.volley.VolleyError;
import com.minonix.aklpudding.home.logicview.IAllResourceSelectView;
import com.minonix.aklpudding.home.model.AllResourceModelImpl;
import com.minonix.aklpudding.home.model.IAllResourceModel;
import com.minonix.aklpudding.model.HomePageCatModluesRsp;
import com.minonix.aklpudding.model.HomePageModulesSelectRsp;
import com.minonix.aklpudding.network.api.HttpCallBack;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;

import java.util.List;

public class AllResourceSelectPresenterImpl implements IAllResourceSelectPresenter {
    private IAllResourceSelectView view;
    private IAllResourceModel model;

    /**
     * The presenter always creates its own model, so the view supplies only the UI side.
     */
    public AllResourceSelectPresenterImpl(IAllResourceSelectView view) {
        this.view = view;
        model = new AllResourceModelImpl();
    }

    @Override
    public void getResource(int position, int page) {
        view.showProgress();
        // The fixed string "mod" is passed with the position and page.
        model.getResource(position, "mod", page, new HttpCallBack<HomePageCatModluesRsp.HomeCatModluesData>() {
            @Override
            public void onResponse(HomePageCatModluesRsp.HomeCatModluesData data) {
                view.hideProgeress();
                view.setData(data);
            }

            @Override
            public void onFaile(Throwable throwable) {
                view.hideProgeress();
                // Non-Volley failures and Volley errors without a network problem only hide the
                // progress indicator.
                if (throwable instanceof VolleyError) {
                    VolleyError error=(VolleyError)throwable;
                    if(VolleyErrorHelper.hasNetWorkProborm(error)){
                        view.noNetWork();
                    }
                }

            }
        });
    }

    @Override
    public void getModules(int position) {
        model.getModules(position, new HttpCallBack<List<HomePageModulesSelectRsp.HomePageSelectModeles>>() {
            @Override
            public void onResponse(List<HomePageModulesSelectRsp.HomePageSelectModeles> data) {
                // A null list leaves the current filter modules unchanged.
                if (data != null)
                    view.setFilterModules(data);
            }

            // A failed module request leaves the view unchanged.
            @Override
            public void onFaile(Throwable throwable) {

            }
        });
    }
}
