/*
 * Sends a Volley JSON POST whose body is the given string, checks the response against the
 * JuanRspData envelope and then parses it into responseType. A non-zero result code is thrown as
 * an ApiException and delivered to the error listener. Unless suppressBroadcast is set, some codes
 * first trigger app-wide actions: IntentUtil broadcasts, or removal of the current master plus a
 * ".action.receiver.macNotBind" broadcast. ApiBase builds these requests and chooses
 * suppressBroadcast.
 */
package com.minonix.aklpudding.network.api;

import android.content.Context;
import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.JsonUtil;
import com.minonix.aklpudding.util.MLog;

import java.io.UnsupportedEncodingException;

public class GsonPostRequest<T> extends JsonRequest<T> {
    private final Gson gson;
    private final Class<T> responseType;
    private final Response.Listener<T> responseListener;
    private Context context;

    /**
     * When true, error codes still reach the error listener, but none of the broadcasts or account
     * changes happen.
     */
    private boolean suppressBroadcast;

    /**
     * Defaults suppressBroadcast to false.
     */
    public GsonPostRequest(String url, String requestBody, Class<T> responseType, Gson gson, Context context, Response.Listener<T> responseListener,
                           Response.ErrorListener errorListener) {
        this(url, requestBody, responseType, gson, context, responseListener, errorListener, false);
    }

    public GsonPostRequest(String url, String requestBody, Class<T> responseType, Gson gson, Context context, Response.Listener<T> responseListener,
                           Response.ErrorListener errorListener, boolean suppressBroadcast) {
        // JsonRequest receives the body string and listeners and sends that body as UTF-8 JSON.
        super(Method.POST, url, requestBody, responseListener, errorListener);
        MLog.logi("HTTP", "request url:" + url);
        MLog.logi("HTTP", "request body:" + requestBody);
        this.context = context;
        this.gson = gson;
        this.responseType = responseType;
        this.responseListener = responseListener;
        this.suppressBroadcast = suppressBroadcast;
    }

    @Override
    protected void deliverResponse(T response) {
        if (this.responseListener != null) {
            responseListener.onResponse(response);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> volleyResponse = null;
        try {
            // The body is decoded with the header charset, which HttpHeaderParser defaults to
            // ISO-8859-1.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            MLog.logi("HTTP", "response json:" + json);
            JuanRspData result = JsonUtil.getObject(json, JuanRspData.class);
            if (isResponseError(result)) {
                MLog.loge("HTTP", "response json:" + json);
                ApiException e = new ApiException();
                e.setErrorCode(result.getResult());
                e.setErrorDesc(result.getMsg());

                // These side effects run inside parseNetworkResponse, so they happen before the
                // error listener is called; at most one branch fires per response, chosen by the
                // result code.
                if (!suppressBroadcast) {
                    if (ErrorCodeData.TOKEN_IS_INVALIDATE_OR_TIMEOUT_CODE == result.getResult()) {
                        MLog.logd("HTTP", "<GsonPostRequest> send broadcast token timeout" + result.getResult());
                        IntentUtil.sendReceiverTokenInvalid();
                    } else if (-102 == result.getResult()) {
                        IntentUtil.sendReceiverTokenInvalidWithHasOtherLogin();
                    } else if (ErrorCodeData.MASTER_IS_OLDER_VERSION == result.getResult()) {
                        IntentUtil.sendMasgterIsOldVersion();
                    } else if (ErrorCodeData.MASTER_IS_ON_DORMANC_PAST == result.getResult()) {
                        IntentUtil.sendMasgterIsDormantPosted();
                    } else if (ErrorCodeData.USER_NOT_BIND_WITH_MC_CODE == result.getResult()) {
                        // Deletes the stored detail of the current master before broadcasting; any
                        // exception here is swallowed, so the ApiException below is still thrown.
                        try {
                            AccountUtil.delMasterDetail(AccountUtil.getCurrentMaster());
                            GlobalApplication.mApp.sendBroadcast(new Intent(".action.receiver.macNotBind"));
                        } catch (Exception ne){
                        }
                    }
                }
                // Thrown in every error case after any broadcast, then caught just below to become
                // Response.error.
                throw e;
            }
            // Second parse of the same text, now into the caller's type; reached only for result
            // 0.
            volleyResponse = Response.success(gson.fromJson(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
        } catch (ApiException e) {
            e.printStackTrace();
            volleyResponse = Response.error(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            volleyResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            volleyResponse = Response.error(new ParseError(e));
        }
        return volleyResponse;
    }

    /**
     * Success requires a non-null envelope with result exactly 0; for example, result -102 and
     * result 1 both count as errors.
     */
    private boolean isResponseError(JuanRspData result) {
        return result == null || result.getResult() != 0;
    }
}
