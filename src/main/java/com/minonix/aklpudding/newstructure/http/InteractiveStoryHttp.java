/*
 * Retrofit POST calls for a paged story list and a sample story; each body is a post model whose
 * init must run first.
 */
package com.minonix.aklpudding.newstructure.http;

import com.minonix.aklpudding.newstructure.http.postmodel.SampleStoryPostModel;
import com.minonix.aklpudding.newstructure.http.postmodel.StoryPostModel;
import com.minonix.aklpudding.newstructure.http.resultmodel.InteractiveStoryModel;
import com.minonix.aklpudding.newstructure.http.resultmodel.SampleStoryModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface InteractiveStoryHttp {

    /**
     * Same path as PlayHttp.playResource; only the body's action, resource/list here, differs.
     */
    @POST("/users/resource")
    Call<InteractiveStoryModel> getStoryList(@Body StoryPostModel postModel);

    @POST("/mainctrls/interstory")
    Call<SampleStoryModel> getSampleStory(@Body SampleStoryPostModel postModel);
}
