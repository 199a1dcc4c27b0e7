/*
 * Stand-in for xUtils 2 (com.lidroid:xutils), which is not served: a small working replacement
 * holding only what the app's callers use. HTTP goes through Apache HttpClient/httpmime 4.5,
 * the database through Android SQLite; callbacks arrive on the main thread.
 */
package com.lidroid.xutils.http;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求体参数：文本和文件；有文件时按 multipart/form-data 发送，否则按表单编码发送。
 */
public class RequestParams {

    private final List<String[]> stringParams = new ArrayList<String[]>();

    private final List<Object[]> fileParams = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        stringParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[]{name, file});
    }

    /**
     * 组成请求体。
     */
    public HttpEntity toEntity() {
        if (fileParams.isEmpty()) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            for (String[] param : stringParams) {
                pairs.add(new BasicNameValuePair(param[0], param[1]));
            }
            return new UrlEncodedFormEntity(pairs, Consts.UTF_8);
        }
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.setCharset(Consts.UTF_8);
        for (String[] param : stringParams) {
            builder.addTextBody(param[0], param[1], ContentType.create("text/plain", Consts.UTF_8));
        }
        for (Object[] param : fileParams) {
            builder.addBinaryBody((String) param[0], (File) param[1]);
        }
        return builder.build();
    }
}
