/*
 * Declares the two asynchronous home-page resource queries, each of which reports its result
 * through an HttpCallBack instead of returning it.
 */
package com.minonix.aklpudding.home.model;

import com.minonix.aklpudding.model.HomePageCatModluesRsp;
import com.minonix.aklpudding.model.HomePageModulesSelectRsp;
import com.minonix.aklpudding.network.api.HttpCallBack;

import java.util.List;

public interface IAllResourceModel {

    void getResource(int categoryid, String rank, int page, HttpCallBack<HomePageCatModluesRsp.HomeCatModluesData> callBack);

    void getModules(int categoryid, HttpCallBack<List<HomePageModulesSelectRsp.HomePageSelectModeles>> callBack);
}
