/*
 * Requests the splash-screen content with an empty base request. It passes either the parsed
 * response or the Volley error to the listener given at construction; a null listener simply drops
 * both.
 */
package com.minonix.aklpudding.home.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.model.data.SplashScreenRsp;
import com.minonix.aklpudding.network.api.ApiHelper;

public class SplashScreenModel {

    /**
     * Used as the request tag; because it is static but not final, reassigning it changes the tag
     * for every instance.
     */
    public static String TAG = "SplashScreenModel";
    private OnSplashScreenListener listener;
    private ApiHelper apiHelper;

    public SplashScreenModel(OnSplashScreenListener listener) {
        this.listener = listener;
        initApiHelper();
    }

    private void initApiHelper() {
        apiHelper = ApiHelper.getInstance();
    }

    /**
     * Each call sends a new request and nothing is cached, so repeated calls produce repeated
     * listener callbacks.
     */
    public void getSplashScreen() {
        JuanReqData reqData = new JuanReqData();
        apiHelper.getSplashScreen(reqData, TAG, new Response.Listener<SplashScreenRsp>() {
            @Override
            public void onResponse(SplashScreenRsp response) {
                handleResponse(response);
            }

            public void handleResponse(SplashScreenRsp response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        });
    }

    public interface OnSplashScreenListener {
        void onSuccess(SplashScreenRsp rsp);

        void onFailed(VolleyError error);
    }
}
