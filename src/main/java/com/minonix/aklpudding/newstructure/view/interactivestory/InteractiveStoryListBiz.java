/*
 * Backs a paginated story list for one category: initBundle reads the category id and title from
 * the launching Bundle, loadStory fetches the current page and loadMoreStory fetches the next one,
 * both through blocking Retrofit execute calls stored in storyCall. A single StoryLoadMoreModel is
 * appended as the list's last row, and its type field carries the footer state: 1 means more pages
 * remain, 2 means the end was reached and 3 means the last load-more failed. readMasterState polls
 * the master state and refreshes the view, and detach cancels the last list request.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory;

import android.os.Bundle;

import com.minonix.aklpudding.home.entity.MasterStatusRsp;
import com.minonix.aklpudding.home.entity.PlayInfoData;
import com.minonix.aklpudding.newstructure.helper.PDHelper;
import com.minonix.aklpudding.newstructure.http.InteractiveStoryHttp;
import com.minonix.aklpudding.newstructure.http.MasterHttp;
import com.minonix.aklpudding.newstructure.http.postmodel.StoryPostModel;
import com.minonix.aklpudding.newstructure.http.postmodel.UpdateMasterStatePostState;
import com.minonix.aklpudding.newstructure.http.resultmodel.InteractiveStoryModel;
import com.minonix.aklpudding.newstructure.view.ICommon;
import com.minonix.aklpudding.newstructure.view.interactivestory.model.StoryLoadMoreModel;

import jc.sky.SKYHelper;
import jc.sky.core.SKYBiz;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.InteractiveStoryListView;

class InteractiveStoryListBiz extends SKYBiz<InteractiveStoryListView> implements IInteractiveStoryListBiz {

    /**
     * Holds the most recent list request so that detach can cancel it; each load replaces it.
     */
    Call<InteractiveStoryModel> storyCall;

    int categoryId;
    String title;
    /**
     * Last page loaded, counting from 1; loadMoreStory advances it only after a response has been
     * read.
     */
    int page = 1;
    int totalPages = 0;
    /**
     * One footer instance is shared by both loads: loadStory appends it and loadMoreStory changes
     * its type in place, so the view only has to redraw the last row.
     */
    StoryLoadMoreModel loadMoreModel = new StoryLoadMoreModel();

    @Override
    public void initBundle(Bundle data) {
        // Without a Bundle only a toast is shown, and the category id stays 0 and the title null.
        if (null == data) {
            SKYHelper.toast().show("参数错误");
        } else {
            categoryId = data.getInt("key_id");
            title = data.getString("key_title");
        }
    }

    @Override
    public void loadStory() {
        try {
            ui().openLoadng();
            StoryPostModel postModel = new StoryPostModel();
            // Uses the page field as it stands, which is 1 until loadMoreStory advances it.
            postModel.init(categoryId, page);
            storyCall = http(InteractiveStoryHttp.class).getStoryList(postModel);
            Response<InteractiveStoryModel> response = storyCall.execute();
            InteractiveStoryModel resultModel = response.body();
            // An empty page marks the footer as finished and never calls setItems, so the view
            // keeps whatever it showed before.
            if (resultModel.data.list.size() < 1) {
                loadMoreModel.type = 2;
                ui().closeLoadng();
            } else {
                totalPages = resultModel.data.pages;
                // Example: with pages 3 and page 1 the footer gets type 1 (more to load); with
                // pages 1 it gets type 2.
                if (totalPages > page) {
                    loadMoreModel.type = 1;
                } else {
                    loadMoreModel.type = 2;
                }
                // The footer is added to the server's list so that it renders as the final row.
                resultModel.data.list.add(loadMoreModel);
                ui().setItems(resultModel.data.list);
                ui().closeLoadng();
            }
        } catch (Exception e) {
            // Any failure, including a null body or null data, closes the loader and shows the
            // error view.
            ui().closeLoadng();
            ui().httpError();
        }
    }

    @Override
    public void loadMoreStory() {
        // Only type 2 blocks further loads; type 1 and the failed type 3 both let a scroll try
        // again.
        if (loadMoreModel.type == 2) return;
        // page is committed only after a response is read, so after a failure the next call asks
        // for the same newIndex again.
        int newIndex = page + 1;
        StoryPostModel postModel = new StoryPostModel();
        postModel.init(categoryId, newIndex);
        try {
            storyCall = http(InteractiveStoryHttp.class).getStoryList(postModel);
            Response<InteractiveStoryModel> response = storyCall.execute();
            InteractiveStoryModel resultModel = response.body();
            totalPages = resultModel.data.pages;
            // Example: with pages 3, loading newIndex 2 keeps type 1 and loading newIndex 3 sets
            // type 2.
            if (totalPages > newIndex) {
                loadMoreModel.type = 1;
            } else {
                loadMoreModel.type = 2;
            }
            page = newIndex;
            // The footer is not added again here; its updated type is what the view shows after
            // the new rows.
            ui().addItems(resultModel.data.list);
        } catch (Exception e) {
            // Marks the footer as failed and redraws only the last row; page stays where it was.
            loadMoreModel.type = 3;
            ui().updateLastItem();
        }
    }

    @Override
    public int getCategoryId() {
        return categoryId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void detach() {
        super.detach();
        // Cancels the most recent list request, if one was ever made.
        if (null != storyCall) storyCall.cancel();
    }

    // Polls the master state up to 10 times, 3 s apart, until it reports start, stop or pause.
    @Override
    public void readMasterState() {
        int count = 0;
        boolean enQuery = true;
        do {
            // count goes up before the check, so the body runs for count 1 through 10 and the 11th
            // pass breaks out.
            count++;
            if (count > 10) break;
            try {
                // Each attempt waits 3 s first, so ten attempts take at least 30 s; an interrupt
                // only cuts that wait short.
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            UpdateMasterStatePostState postState = new UpdateMasterStatePostState();
            postState.init();

            try {
                MasterStatusRsp masterStatusRsp = http(MasterHttp.class).updateMasterState
                        (postState).execute().body();

                PlayInfoData playInfoData = masterStatusRsp.getData().getPlayinfo();
                if (null == playInfoData) {
                    // continue jumps to the while test with enQuery still true, so a missing play
                    // info uses up one attempt and the poll goes on.
                    continue;
                }

                String status = playInfoData.getStatus();
                if ("start".equalsIgnoreCase(status)) {
                    enQuery = false;
                    PDHelper.common(ICommon.class).cacheSuccessPlay(playInfoData);
                } else if ("stop".equalsIgnoreCase(status) || "pause".equalsIgnoreCase(status)) {
                    enQuery = false;
                    PDHelper.common(ICommon.class).cacheSuccessStop(playInfoData);
                }
                // The view is refreshed after every answered poll, whether or not the status ended
                // the loop; failed requests are swallowed and cost one attempt.
                ui().updateData();
            } catch (Exception ignored) {
            }

        } while (enQuery);
    }

    @Override
    public void updatePlayState() {
        ui().updateData();
    }
}
