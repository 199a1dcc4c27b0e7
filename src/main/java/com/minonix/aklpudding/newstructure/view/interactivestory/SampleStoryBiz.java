/*
 * Drives the sample story screen: loadSampleData fetches the demo story and keeps its entry in
 * demo, which playRes, stopRes and getResId then read. playRes and stopRes post a play or stop
 * request. On a zero result they poll the master state through readMasterState until it confirms
 * the change, then report successPlay or successStop to the view. The progress dialog opened by
 * each request is closed on every failure path or by the poll. All requests are blocking Retrofit
 * execute calls, and detach cancels the ones still held.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory;

import com.minonix.aklpudding.home.entity.MasterStatusRsp;
import com.minonix.aklpudding.home.entity.PlayInfoData;
import com.minonix.aklpudding.newstructure.helper.PDHelper;
import com.minonix.aklpudding.newstructure.http.InteractiveStoryHttp;
import com.minonix.aklpudding.newstructure.http.MasterHttp;
import com.minonix.aklpudding.newstructure.http.PlayHttp;
import com.minonix.aklpudding.newstructure.http.postmodel.PlayResourcePostModel;
import com.minonix.aklpudding.newstructure.http.postmodel.SampleStoryPostModel;
import com.minonix.aklpudding.newstructure.http.postmodel.UpdateMasterStatePostState;
import com.minonix.aklpudding.newstructure.http.resultmodel.BaseModel;
import com.minonix.aklpudding.newstructure.http.resultmodel.SampleStoryModel;
import com.minonix.aklpudding.newstructure.view.ICommon;
import com.minonix.aklpudding.playlist.util.PlayUtil;

import jc.sky.SKYHelper;
import jc.sky.core.SKYBiz;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.SampleStoryView;

class SampleStoryBiz extends SKYBiz<SampleStoryView> implements ISampleStoryBiz {
    Call<SampleStoryModel> sampleCall;
    Call<BaseModel> resCall;
    /**
     * Set only by a successful loadSampleData; if playRes or stopRes run before that, they fail
     * inside their try blocks and just hide the dialog.
     */
    SampleStoryModel.Data.DemoEntity demo;
    /**
     * Taken from IInteractiveStoryListBiz when the sample data loads.
     */
    int categoryId;

    @Override
    public void loadSampleData() {
        ui().showDialog();
        SampleStoryPostModel postModel = new SampleStoryPostModel();
        postModel.init();
        try {
            sampleCall = http(InteractiveStoryHttp.class).getSampleStory(postModel);
            Response<SampleStoryModel> response = sampleCall.execute();
            SampleStoryModel model = response.body();
            // Any non-zero result counts as failure: a toast is shown and the dialog closed, but
            // the error layout stays hidden.
            if (model.result != 0) {
                SKYHelper.toast().show("接口出问题");
                ui().hideDialog();
            } else {
                demo = model.data.demo;
                categoryId = biz(IInteractiveStoryListBiz.class).getCategoryId();
                ui().setData(model.data);

                // Sends the starting button state; both callbacks also hide the dialog opened
                // above.
                if (PlayUtil.isPlaying(0, demo.id)) {
                    ui().successPlay();
                } else {
                    ui().successStop();
                }
            }
        } catch (Exception e) {
            // Network errors and null bodies show the error layout, which also hides the dialog.
            ui().showErrorHttp();
        }
    }

    @Override
    public void playRes() {
        ui().showDialog();
        try {
            PlayResourcePostModel postModel = new PlayResourcePostModel();
            // initPlay here and initStop in stopRes are the only difference between the two
            // methods.
            postModel.initPlay(demo.cid, demo.id);
            resCall = http(PlayHttp.class).playResource(postModel);
            Response<BaseModel> response = resCall.execute();
            BaseModel model = response.body();
            if (model.result != 0) {
                ui().hideDialog();
            } else {
                // A zero result only means the request was accepted; the dialog stays open until
                // readMasterState sees the new state.
                biz(ISampleStoryBiz.class).readMasterState();
            }
        } catch (Exception e) {
            ui().hideDialog();
        }
    }

    @Override
    public void stopRes() {
        ui().showDialog();
        try {
            PlayResourcePostModel postModel = new PlayResourcePostModel();
            postModel.initStop(demo.cid, demo.id);
            resCall = http(PlayHttp.class).playResource(postModel);
            Response<BaseModel> response = resCall.execute();
            BaseModel model = response.body();
            if (model.result != 0) {
                ui().hideDialog();
            } else {
                biz(ISampleStoryBiz.class).readMasterState();
            }
        } catch (Exception e) {
            ui().hideDialog();
        }
    }

    // Polls the master state up to 10 times, 3 s apart; stops on a missing play info or once start, stop or pause is reported.
    @Override
    public void readMasterState() {
        int count = 0;
        boolean enQuery = true;
        do {
            count++;
            // On the 11th pass the dialog is closed so the screen is not left blocked.
            if (count > 10) {
                ui().hideDialog();
                break;
            }

            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }

            // resCall is null until a play or stop request has been made, and detach sets it back
            // to null. Polling therefore stops after detach, and a push-triggered poll with no
            // earlier request ends after its first 3 s wait.
            if (null == resCall) {
                break;
            }

            UpdateMasterStatePostState postState = new UpdateMasterStatePostState();
            postState.init();

            try {
                MasterStatusRsp masterStatusRsp = http(MasterHttp.class).updateMasterState
                        (postState).execute().body();

                // A failed request or null body is swallowed by the catch and costs one of the ten
                // attempts.
                PlayInfoData playInfoData = masterStatusRsp.getData().getPlayinfo();
                // This leaves the loop and closes the dialog.
                if (null == playInfoData) {
                    enQuery = false;
                    ui().hideDialog();
                    continue;
                }

                String status = playInfoData.getStatus();
                // The confirmed state is cached through ICommon before the view switches its icon,
                // and the method returns at once.
                if ("start".equalsIgnoreCase(status)) {
                    enQuery = false;
                    PDHelper.common(ICommon.class).cacheSuccessPlay(playInfoData);
                    ui().successPlay();
                    return;
                } else if ("stop".equalsIgnoreCase(status) || "pause".equalsIgnoreCase(status)) {
                    enQuery = false;
                    PDHelper.common(ICommon.class).cacheSuccessStop(playInfoData);
                    ui().successStop();
                    return;
                }
            } catch (Exception ignored) {
            }

        } while (enQuery);
    }

    @Override
    public int getResId() {
        // Returns 0 before the data has loaded; the activity passes this to PlayUtil.isPlaying.
        return demo == null ? 0 : demo.id;
    }

    @Override
    public void detach() {
        super.detach();
        if (null != sampleCall) sampleCall.cancel();
        // resCall is set to null as well as cancelled, and readMasterState checks for that to stop
        // polling.
        if (null != resCall) {
            resCall.cancel();
            resCall = null;
        }
    }
}
