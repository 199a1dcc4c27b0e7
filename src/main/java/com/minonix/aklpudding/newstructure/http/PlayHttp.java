/*
 * Retrofit POST that sends a play or stop request, chosen by which init method built the
 * PlayResourcePostModel, and returns a BaseModel.
 */
package com.minonix.aklpudding.newstructure.http;

import com.minonix.aklpudding.newstructure.http.postmodel.PlayResourcePostModel;
import com.minonix.aklpudding.newstructure.http.resultmodel.BaseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PlayHttp {

    @POST("/users/resource")
    Call<BaseModel> playResource(@Body PlayResourcePostModel postModel);
}
