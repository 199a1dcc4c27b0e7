/*
 * Turns each home-page resource request into an ApiHelper call and forwards the Volley result to
 * an HttpCallBack. getResource sends a paged category query and hands back the response's data
 * object. getModules sends an empty module-select request and hands back the list inside its data.
 * Success is forwarded only when a callback was given and the payload is present; errors go to the
 * callback's onFaile. Both calls are asynchronous, so results arrive later through the anonymous
 * listeners.
 */
package com.minonix.aklpudding.home.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.model.HomePageCatModluesRsp;
import com.minonix.aklpudding.model.HomePageModulesSelectReq;
import com.minonix.aklpudding.model.HomePageModulesSelectRsp;
import com.minonix.aklpudding.model.HomePageSelectReq;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.api.HttpCallBack;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;

import java.util.List;

public class AllResourceModelImpl implements IAllResourceModel {
    private ApiHelper apiHelper = ApiHelper.getInstance();

    @Override
    public void getResource(int categoryid, String rank, int page, final HttpCallBack<HomePageCatModluesRsp.HomeCatModluesData> callBack) {
        HomePageSelectReq resources = new HomePageSelectReq();
        // The category id is sent as a string, so 12 becomes "12".
        resources.setId(categoryid + "");
        resources.setType(rank);
        resources.setPage(page);

        // The empty string goes in the slot where the other models in this package pass their TAG.
        apiHelper.getCateOrModulesResourceData(resources, "", new Response.Listener<HomePageCatModluesRsp>() {
            @Override
            public void onResponse(HomePageCatModluesRsp response) {
                handleResponse(response);
            }

            public void handleResponse(HomePageCatModluesRsp response) {
                if (callBack != null) {
                    // When the data is null, no success callback is made.
                    if(response.getData()!=null) {
                        callBack.onResponse(response.getData());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onFaile(error);
            }
        });

    }

    @Override
    public void getModules(int categoryid, final HttpCallBack<List<HomePageModulesSelectRsp.HomePageSelectModeles>> callBack) {

        HomePageModulesSelectReq resources = new HomePageModulesSelectReq();

        // The request is sent as created, with none of its fields set.
        apiHelper.getModulesData(resources, "", new Response.Listener<HomePageModulesSelectRsp>() {
            @Override
            public void onResponse(HomePageModulesSelectRsp response) {
                handleResponse(response);
            }

            public void handleResponse(HomePageModulesSelectRsp response) {
                if (callBack != null) {
                    // Here the response itself is also checked for null before its data list is
                    // unwrapped.
                    if (response != null && response.getData() != null) {
                        callBack.onResponse(response.getData().getList());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onFaile(error);
                if (VolleyErrorHelper.hasNetWorkProborm(error)) {
                }
            }
        });
    }
}
