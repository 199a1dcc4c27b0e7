/*
 * Fetches the home page operation data with a Volley request made through ApiHelper and hands it
 * to an optional HttpCallBack. A reply with result 0 is written to local storage through
 * SerialUtil before the callback sees it. A null reply, a non-zero result or a network error reach
 * onFaile instead. isNeedShow then decides from that data whether there is any page to show. The
 * class has only static methods and a private constructor, so it is never instantiated.
 */
package com.minonix.aklpudding.dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.model.HomePageOperateRsp;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.api.HttpCallBack;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.SerialUtil;

import java.util.List;

/**
 * Loads the home page operation (promotion) pages for the operation layer and decides whether
 * there is anything to show. A successful reply is cached with SerialUtil.
 */
public class HomeOperateHelper {
    /**
     * Log tag, also passed to ApiHelper as the tag of the request.
     */
    private static final String TAG = "HomeOperateHelper";

    private HomeOperateHelper() {
    }

    public static void loadOperateInfoFromNet(final HttpCallBack<HomePageOperateRsp.HomePageOperateData> callBack) {
        ApiHelper.getInstance().getHomeOperateInfo(new JuanReqData(), TAG,
                new Response.Listener<HomePageOperateRsp>() {
                    @Override
                    public void onResponse(HomePageOperateRsp response) {
                        // Result 0 counts as success; the data is cached even when no callback was
                        // given.
                        if (response != null && response.getResult() == 0) {
                            HomePageOperateRsp.HomePageOperateData data = response.getData();
                            SerialUtil.writeHomePageOperateData(data);
                            if (callBack != null) {
                                callBack.onResponse(data);
                            }
                        } else if (callBack != null) {
                            // With callBack null a failed reply matches neither branch, so nothing
                            // is logged and nothing is reported.
                            MLog.loge(TAG, "operate info result: " + (response == null ? "null" : response.getResult()));
                            callBack.onFaile(new IllegalStateException("operate info not available"));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callBack != null) {
                            callBack.onFaile(error);
                        }
                    }
                });
    }

    /** True when the data has at least one page to show. */
    public static boolean isNeedShow(HomePageOperateRsp.HomePageOperateData data) {
        // Null data, a null image list and an empty list all mean nothing to show; a single image
        // is enough to return true.
        if (data == null) {
            return false;
        }
        List<HomePageOperateRsp.HomePageOperateImg> imgs = data.getImgs();
        return imgs != null && !imgs.isEmpty();
    }
}
