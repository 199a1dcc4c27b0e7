/*
 * Sends a Volley GET, decodes the body with the response's charset and hands the whole text to
 * Gson as responseType. No result-code check is made, so any body Gson accepts reaches the
 * listener as a success. An unknown charset or a JSON syntax error becomes a ParseError instead.
 */
package com.minonix.aklpudding.network.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class GsonGetRequest<T> extends Request<T> {
    private final Gson gson;
    private final Class<T> responseType;
    private final Response.Listener<T> responseListener;

    public GsonGetRequest(String url, Class<T> responseType, Gson gson, Response.Listener<T> responseListener,
                          Response.ErrorListener errorListener) {
        // The error listener goes to Volley's base Request, which invokes it for failures; only
        // the success listener is kept here.
        super(Method.GET, url, errorListener);
        this.gson = gson;
        this.responseType = responseType;
        this.responseListener = responseListener;
    }

    @Override
    protected void deliverResponse(T response) {
        this.responseListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> volleyResponse = null;
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Cache headers are still parsed, though ApiBase turns caching off on every GET it
            // builds.
            volleyResponse = Response.success(gson.fromJson(json, responseType),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            volleyResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            volleyResponse = Response.error(new ParseError(e));
        }

        return volleyResponse;
    }
}
