/*
 * Reports the phone's current Wi-Fi connection to the server once SearchMasterForConfigWifiTask
 * succeeds. updateWifi starts the task. If the task returns a non-empty list, its results are
 * deduplicated by SSID into scanResults, the current connection is read from WifiController, and
 * uploadWifiChange sends a WifiChangeReq through ApiHelper. Task failures and upload outcomes are
 * only logged.
 */
package com.minonix.aklpudding.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.text.format.Formatter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.model.WifiChangeReq;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.Wifi;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.task.OnTaskExecuteListener;
import com.minonix.aklpudding.task.SearchMasterForConfigWifiTask;

import java.util.ArrayList;
import java.util.List;

/**
 * notice:上传当前连接的wifi
 */

public class HandleWifiChange {
    private static final String TAG = "HandleWifiChange";
    private Context context;
    /**
     * Created once in the constructor; used here only to read the connection that is currently
     * active.
     */
    private WifiController wifiController;
    /**
     * Created lazily when the first deduplicated result is kept.
     */
    private List<ScanResult> scanResults;

    public HandleWifiChange(Context context) {
        this.context = context;
        wifiController = new WifiController(context);
    }

    /**
     * Public entry point that only starts the search; the upload happens later, in the task's
     * success callback.
     */
    public void updateWifi() {
        searchMasterWifi();
    }
    /**
     * 扫描机器人热点
     */
    private void searchMasterWifi() {
        SearchMasterForConfigWifiTask task =
                new SearchMasterForConfigWifiTask(context,
                        new OnTaskExecuteListener() {

                            @Override
                            public void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            public void onSucceed(Object entity) {
                                super.onSucceed(entity);
                                // Unchecked cast: the task is expected to deliver a
                                // List<ScanResult>. A null or empty list ends the run without any
                                // upload.
                                List<ScanResult> robooWifiList = (List<ScanResult>) entity;
                                if (null != robooWifiList && !robooWifiList.isEmpty()) {
                                    List<String> robooSsidList = new ArrayList<>();
                                    for (ScanResult scanResult : robooWifiList) {
                                        String ssid = scanResult.SSID;
                                        // Keeps the first result for each SSID; for SSIDs A, A, B,
                                        // only the first A and the B are added, in their original
                                        // order.
                                        if (!robooSsidList.contains(ssid)) {
                                            robooSsidList.add(ssid);
                                            if(scanResults==null){
                                                scanResults=new ArrayList<>();
                                            }
                                            scanResults.add(scanResult);
                                        }
                                    }
                                    // The connection is read inside the callback, so it reflects
                                    // the state after the search, not when updateWifi was called.
                                    WifiInfo currWifiInfo = wifiController.getCurrWifiInfo();
                                    uploadWifiChange(currWifiInfo,scanResults);
                                }
                            }

                            @Override
                            public void onFailed(Throwable entity) {
                                super.onFailed(entity);
                                MLog.loge(TAG, entity);
                            }
                        });
        TaskUtils.execute(task, new Boolean[]{false});
    }


    /**
     * 上传当前网络变更
     */
    private void uploadWifiChange(WifiInfo connectedWifiInfo,List<ScanResult> scanResults) {
        WifiChangeReq wifiChangeReq = new WifiChangeReq();
        Wifi currentWifi = new Wifi();
        // With no connection info, an empty Wifi object is still sent as the current network.
        if (null != connectedWifiInfo) {
            currentWifi.setMac(connectedWifiInfo.getBSSID());
            // getSSID can return the name wrapped in double quotes; every quote character is
            // stripped, so "Home" becomes Home.
            currentWifi.setSsid(connectedWifiInfo.getSSID().replaceAll("\"", ""));
            currentWifi.setSignal(connectedWifiInfo.getRssi());
            // getIpAddress returns an int; Formatter.formatIpAddress renders it as dotted IPv4
            // text.
            currentWifi.setIp(Formatter.formatIpAddress(connectedWifiInfo.getIpAddress()));
        }
        wifiChangeReq.setCurrent(currentWifi);
        wifiChangeReq.setNearby(new ArrayList<>());
        try {
            // The request is tagged with TAG. Success and failure are only logged, and any
            // exception thrown while issuing it is caught and printed.
            ApiHelper.getInstance().wifiChange(wifiChangeReq, TAG,
                    new Response.Listener<JuanRspData>() {
                        @Override
                        public void onResponse(JuanRspData resp) {
                            onUploadSucceed(resp);
                        }

                        private void onUploadSucceed(JuanRspData resp) {
                            MLog.logd(TAG, "uplode wifi list success");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            MLog.logd(TAG, "uplode wifi list fail");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
