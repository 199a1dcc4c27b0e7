/*
 * Sends a Volley POST whose body is a multipart entity serialized into memory, with headers
 * supplied through addHeader. The response is decoded twice: first into the JuanRspData envelope
 * to check its result code, then, only when that code is 0, into responseType for the listener. A
 * non-zero code becomes an ApiException carrying the server's code and message, which Volley hands
 * to the error listener.
 */
package com.minonix.aklpudding.network.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.network.others.CustomMultiPartEntity;
import com.minonix.aklpudding.util.JsonUtil;
import com.minonix.aklpudding.util.MLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CustomMultipartRequest<T> extends Request<T> {
    private final Response.Listener<T> responseListener;
    private final Gson gson;
    private final Class<T> responseType;
    /**
     * ApiBase replaces this through setMultiPartEntity before queueing; until then, an entity
     * created with a null argument is used.
     */
    CustomMultiPartEntity entity = new CustomMultiPartEntity(null);
    /**
     * getHeaders returns this map itself; it starts empty.
     */
    Map<String, String> headers = new HashMap<String, String>();

    public CustomMultipartRequest(String url, Class<T> responseType, Gson gson, Response.Listener<T> responseListener,
                                  Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.gson = gson;
        this.responseType = responseType;
        this.responseListener = responseListener;
    }

    public void setMultiPartEntity(CustomMultiPartEntity entity) {
        this.entity = entity;
    }

    @Override
    public String getBodyContentType() {
        return entity.getContentType().getValue();
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    /**
     * Writes the whole entity into a byte array; on IOException the error is only logged, and the
     * bytes written so far are sent.
     */
    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException e) {
            MLog.loge("", "IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> volleyResponse = null;
        try {
            // The charset comes from the Content-Type header; HttpHeaderParser.parseCharset falls
            // back to ISO-8859-1 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            MLog.logi("HTTP", "response json:" + json);
            JuanRspData result = JsonUtil.getObject(json, JuanRspData.class);
            // For example, a body with result 5 and msg "busy" becomes an ApiException with code 5
            // and description "busy"; a body with result 0 is parsed again as responseType.
            if (isResponseError(result)) {
                MLog.loge("HTTP", "response json:" + json);
                ApiException e = new ApiException();
                e.setErrorCode(result.getResult());
                e.setErrorDesc(result.getMsg());
                throw e;
            }
            volleyResponse = Response.success(gson.fromJson(json, responseType),
                    HttpHeaderParser.parseCacheHeaders(response));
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

    @Override
    protected void deliverResponse(T response) {
        if (this.responseListener != null) {
            responseListener.onResponse(response);
        }
    }

    /**
     * Success means a non-null envelope whose result is exactly 0.
     */
    private boolean isResponseError(JuanRspData result) {
        return result == null || result.getResult() != 0;
    }
}
