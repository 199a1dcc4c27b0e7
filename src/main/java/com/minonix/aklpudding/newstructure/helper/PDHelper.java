/*
 * Builds the app's Retrofit setup and gives static access to the database helper, both through the
 * SKYHelper manager. That manager must be a PDModulesManage, or the casts throw
 * ClassCastException. initPDHttp creates an OkHttp client with 20-second timeouts, a URL-appending
 * interceptor and optional body logging. It then hands the finished Retrofit to the manager.
 */
package com.minonix.aklpudding.newstructure.helper;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.newstructure.db.PDDB;
import com.minonix.aklpudding.newstructure.http.interceptor.PDLogggingInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import jc.sky.SKYHelper;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PDHelper extends SKYHelper {
    /**
     * app配置网络请求等
     */
    public static final void initPDHttp() {
        Retrofit.Builder builder = new Retrofit.Builder();

        PDModulesManage manage = (PDModulesManage) getManage();


        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        okHttpBuilder.connectTimeout(20, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(20, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(20, TimeUnit.SECONDS);

        okHttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                //基础所有都需要的参数
                Request request = chain.request();

                HttpUrl httpUrl = request.url();
                //添加rid
                Request newRequest = request.newBuilder().url(httpUrl.url().toString() + ApiHelper.getInstance().getParamReoID()).build();
                return chain.proceed(newRequest);
            }
        });

        // Added after the URL interceptor, so the logged request already carries the appended
        // value.
        if (PDHelper.getInstance().isLogOpen()) {
            PDLogggingInterceptor loggingInterceptor = new PDLogggingInterceptor();
            loggingInterceptor.setLevel(PDLogggingInterceptor.Level.BODY);
            okHttpBuilder.addInterceptor(loggingInterceptor);
        }

        builder.client(okHttpBuilder.build());

        //base url
        builder.baseUrl(AppConfig.URL_HOST);

        //转换工具
        builder.addConverterFactory(GsonConverterFactory.create());
        //初始化
        manage.initSKYRestAdapter(builder.build());
    }

    /**
     * Returns the single PDDB the manager created; the database itself opens on the first
     * getDaoSession call.
     */
    public static final PDDB pudingDB() {
        return ((PDModulesManage) getManage()).getPudingDB();
    }
}
