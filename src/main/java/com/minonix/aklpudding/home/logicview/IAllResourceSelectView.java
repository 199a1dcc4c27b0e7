/*
 * View callbacks for the resource-select screen: network and progress state, the loaded category
 * modules, and the filter module list.
 */
package com.minonix.aklpudding.home.logicview;

import com.minonix.aklpudding.model.HomePageCatModluesRsp;
import com.minonix.aklpudding.model.HomePageModulesSelectRsp;

import java.util.List;

public interface IAllResourceSelectView {

    void noNetWork();

    void showProgress();

    void hideProgeress();

    void setData(HomePageCatModluesRsp.HomeCatModluesData data);

    void setFilterModules(List<HomePageModulesSelectRsp.HomePageSelectModeles> modules);
}
