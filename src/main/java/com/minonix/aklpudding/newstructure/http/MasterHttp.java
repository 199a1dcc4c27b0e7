/*
 * Retrofit POST call that sends the current master id with action status and returns a
 * MasterStatusRsp; call init on the post model first.
 */
package com.minonix.aklpudding.newstructure.http;

import com.minonix.aklpudding.home.entity.MasterStatusRsp;
import com.minonix.aklpudding.newstructure.http.postmodel.UpdateMasterStatePostState;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MasterHttp {
    /**
     * 更新主控设备最新状态
     */
    @POST("/mainctrls/mctlgetter")
    Call<MasterStatusRsp> updateMasterState(@Body UpdateMasterStatePostState postModel);
}
