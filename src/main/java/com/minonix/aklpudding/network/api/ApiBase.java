/*
 * Builds Volley requests and hands them to GlobalApplication's queue under a tag, which
 * cancelAllRequests later uses to drop them. POST and multipart requests first check the
 * JuanRspData result code and route non-zero codes to the error listener before parsing into T.
 * executeGet parses without that check, and executeJsonObjectPost delivers the raw JSONObject.
 * Every request built here has caching turned off. mContext is never assigned in this class and is
 * passed as is to each GsonPostRequest.
 */
package com.minonix.aklpudding.network.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.nordatra.commonapi.net.NetUtils;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.network.others.CustomMultiPartEntity;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Util;

import org.json.JSONObject;


public class ApiBase<T extends JuanRspData> {

    /**
     * One Gson instance shared by every request built from this object.
     */
    protected final Gson mGson = new Gson();
    protected Context mContext;

    public static void cancelAllRequests(String tag) {
        GlobalApplication.cancelAllRequests(tag);
    }

    /**
     * Same as the seven-argument form with connnotBroadcast false, so server error codes may
     * trigger app-wide broadcasts in GsonPostRequest.
     */
    public void executePost(final String pUrl,
                               final String pDataLoad,
                               final Class<T> pClazz, String tag, final Response.Listener<T> pReponseCallBack,
                               final Response.ErrorListener pErrorCallBack) {
        executePost(pUrl, pDataLoad, pClazz, tag, pReponseCallBack, pErrorCallBack, false);
    }

    public void executePost(final String pUrl,
                               final String pDataLoad,
                               final Class<T> pClazz, String tag, final Response.Listener<T> pReponseCallBack,
                               final Response.ErrorListener pErrorCallBack, boolean connnotBroadcast) {
        // With no network and an error listener present, the listener gets an ApiException with
        // NET_BAD_CODE synchronously, and the request is never queued.
        if (!NetUtils.hasNetwork(GlobalApplication.mApp)) {
            MLog.loge("HTTP", " has no Network");
            if (pErrorCallBack != null) {
                ApiException e = new ApiException();
                e.setErrorCode(ErrorCodeData.NET_BAD_CODE);
                e.setErrorDesc(ErrorCodeData.getErrorMsg(ErrorCodeData.NET_BAD_CODE));
                pErrorCallBack.onErrorResponse(e);
                return;
            }
        }
        GsonPostRequest<T> request = new GsonPostRequest<T>(pUrl, pDataLoad, pClazz, mGson, mContext,
                pReponseCallBack, pErrorCallBack, connnotBroadcast);
        // Disables Volley's response cache for this request.
        request.setShouldCache(false);
        GlobalApplication.addRequest(request, tag);
    }

    public void executeJsonObjectPost(final String pUrl, JSONObject j,
            String tag, final Response.Listener<JSONObject> pReponseCallBack,
            final Response.ErrorListener pErrorCallBack) {
        MLog.logd("HTTP", "request url:" + pUrl);
        MLog.logd("HTTP", "request json data:" + j.toString());
        JsonObjectRequest request = new JsonObjectRequest(
                JsonObjectRequest.Method.POST, pUrl, j, pReponseCallBack,
                pErrorCallBack);
        request.setShouldCache(false);
        GlobalApplication.addRequest(request, tag);
    }

    public void executeGet(final String pUrl, final Class<T> pClazz,
                              String tag, final Response.Listener<T> pReponseCallBack,
                              final Response.ErrorListener pErrorCallBack) {
        GsonGetRequest<T> request = new GsonGetRequest<T>(pUrl, pClazz, mGson,
                pReponseCallBack, pErrorCallBack);
        request.setShouldCache(false);
        GlobalApplication.addRequest(request, tag);
    }

    /**
     * Concatenates url, paramUrl and a fresh request-id query; for example, formatUrl(base,
     * "/list") gives base + "/list?*reqid*=" + the id from Util.getOnceId().
     */
    public String formatUrl(String url, String paramUrl) {
        return new StringBuilder(url).append(paramUrl).append(getParamReoID()).toString();
    }

    /**
     * Begins with "?" and so forms the entire query string; each call fetches a new id from
     * Util.getOnceId.
     */
    public String getParamReoID() {
        return "?*reqid*=" + Util.getOnceId();
    }

    /**
     * The entity supplies both the body and the content type, and the response goes through the
     * same result-code check as executePost.
     */
    public void executeUploadFilePost(final String pUrl,
            final CustomMultiPartEntity pEntity, final Class<T> pClazz,
            String tag, final Response.Listener<T> pReponseCallBack,
            final Response.ErrorListener pErrorCallBack) {
        MLog.logd("HTTP", "request url:" + pUrl);
        CustomMultipartRequest<T> request = new CustomMultipartRequest<T>(pUrl,
                pClazz, mGson, pReponseCallBack, pErrorCallBack);
        request.setShouldCache(false);
        request.setMultiPartEntity(pEntity);

        GlobalApplication.addRequest(request, tag);
    }

}
