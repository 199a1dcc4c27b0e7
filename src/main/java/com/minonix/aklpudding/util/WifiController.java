/*
 * Wraps the platform WifiManager to switch Wi-Fi on and off, scan, enable saved networks, hold a
 * Wi-Fi lock and query or close the portable hotspot. Connection details come from a WifiInfo
 * snapshot cached in the wifiInfo field. It is taken in the constructor only when Wi-Fi is already
 * on, refreshed by connect() and cleared by disconnectWifi(). The getters read that snapshot, not
 * the live state, so connect() must be called after a connection changes. Hotspot state is reached
 * through reflection on WifiManager methods looked up by name.
 */
package com.minonix.aklpudding.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 说明：手机网络（wifi）控制类\配置类，wifi网络的管理器
 * Wifi的扫描、连接、配置都是由WifiManager来管理的
 * @ClassName WifiController.java
 * @Description: Wifi网卡操作类\配置类
 */
public class WifiController {
    //获取TAG
    private static final String TAG = WifiController.class.getSimpleName();
    private WifiManager wifiManager;                               //定义android手机wifi管理器的实例
    private WifiInfo wifiInfo;                                     //手机wifi的相关信息的属性类对象
    private List<ScanResult> scanResults;                          //定义Wifi扫描结果的集合
    private List<WifiConfiguration> configurations;           //网络连接类的集合
    /**
     * Null until creatWifiLock runs, so acquireWifiLock and releaseWifiLock need that call first.
     */
    WifiManager.WifiLock wifiLock;

    /**
     * 构造函数，在本地管理器注册一个WIFI服务
     * @param context
     */
    public WifiController(Context context) {
        //初始化WifiManager, 通过传入Context.WIFI_SERVICE，返回WifiManager对象
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // When Wi-Fi is off, wifiInfo stays null until connect() is called, and the getters return
        // their empty values.
        if(wifiManager.isWifiEnabled())
            wifiInfo = wifiManager.getConnectionInfo();
    }

    //  开启网卡，设置成可连接状态
    public void openNetCard() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }
    //  关闭网卡，设置成不可连接状态
    public void closeNetCard() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }
    //  检测网卡是否开启
    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }
    //  检测网卡状态，返回打开或关闭，或正在打开或关闭
    public int checkNetCardState() {
        // Returns one of the WifiManager WIFI_STATE_* constants: disabled, disabling, enabled,
        // enabling or unknown.
        return wifiManager.getWifiState();
    }
    //  扫描周边Wifi设备
    public void startScan() {
        wifiManager.startScan();
    }

    /**
     * Reads the current hotspot configuration and passes it back with false to setWifiApEnabled.
     * Returns false without trying when the hotspot is not on, and also when any reflective call
     * throws.
     */
    public boolean closeWifiAp() {
        Boolean close = false;
        // if Wifi ap is enabled
        if (isWifiApEnabled()) {
            try {
                Method getWifiApConfiguration = wifiManager.getClass().getMethod("getWifiApConfiguration");
                getWifiApConfiguration.setAccessible(true);
                WifiConfiguration config = (WifiConfiguration) getWifiApConfiguration.invoke(wifiManager);
                Method setWifiApEnabled = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                close = (Boolean) setWifiApEnabled.invoke(wifiManager, config, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return close;
    }

    public boolean isWifiApEnabled() {
        boolean enabled = false;

        Method method;
        try {
            // getMethod finds public methods only. If this WifiManager has none by this name, the
            // exception is caught and false is returned.
            method = wifiManager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            enabled = (Boolean) method.invoke(wifiManager);
        } catch (Exception e) {
            enabled = false;
            e.printStackTrace();
        }
        return enabled;
    }
    //  获取扫描结果
    public List<ScanResult> getWifiList() {
        scanResults = wifiManager.getScanResults();
        return scanResults;
    }
    //获取wifi网络强度
    public int calculateSignalLevel(int rssi, int numLevels){
        // Maps a dBm RSSI onto 0 to numLevels-1; with numLevels 5, a strong signal gives 4 and a
        // very weak one gives 0.
        return WifiManager.calculateSignalLevel(rssi, numLevels);
    }
    //刷新Wifi连接状态，并重新获取当前的WifiInfo引用
    public void connect() {
        wifiInfo = wifiManager.getConnectionInfo();
    }

    //获取当前WifiInfo引用
    public WifiInfo getCurrWifiInfo() {
        return wifiInfo;
    }

    //  断开当前连接的网络
    public void disconnectWifi() {
        // The id comes from the cached wifiInfo and is read before the snapshot is cleared below;
        // with no snapshot, id 0 is passed to disableNetwork.
        int netId = getNetworkId();
        wifiManager.disableNetwork(netId);
        wifiManager.disconnect();
        // With the snapshot cleared, getNetworkId and getIPAddress return 0 and getSSID returns
        // null until connect() runs again.
        wifiInfo = null;
    }

    //  检测网络状态
    public void checkNetWorkState(){
        if(wifiInfo != null){
            MLog.logd(TAG, "网络正常工作");
        }else{
            MLog.logd(TAG, "网络已断开");
        }
    }

    //获取网络连接id
    public int getNetworkId(){
        return (wifiInfo == null) ? 0 : wifiInfo.getNetworkId();
    }
    //获取IP地址
    public int getIPAddress(){
        return (wifiInfo == null) ? 0 : wifiInfo.getIpAddress();
    }

    public void acquireWifiLock() {
        wifiLock.acquire();
    }

    public void releaseWifiLock() {
        // 判断时候锁定
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    public void creatWifiLock() {
        // Creates the lock under the tag "Test" without acquiring it.
        wifiLock = wifiManager.createWifiLock("Test");
    }

    /**
     * configurations is filled by connectConfiguration, so this returns null until that has
     * been called.
     */
    public List<WifiConfiguration> getConfiguration() {
        return configurations;
    }

    public void connectConfiguration(int index) {
        // The saved list is re-read on every call and kept, which is what getConfiguration later
        // returns.
        configurations = wifiManager.getConfiguredNetworks();
        // 索引超出配置好的网络范围时返回
        if (configurations == null || index >= configurations.size()) {
            return;
        }
        // 连接配置好的指定ID的网络
        enableNetwork(configurations.get(index).networkId);
    }

    /**
     * 使得配置好的网络连接起来
     * @param networkId 配置好的网络的id
     */
    public void enableNetwork(int networkId){
        // Passing true also disables every other saved network so that the device tries this one.
        wifiManager.enableNetwork(networkId, true);
    }

    public String getMacAddress() {
        // Returns the string "NULL" rather than null when there is no snapshot, as getBSSID and
        // getWifiInfo also do.
        return (wifiInfo == null) ? "NULL" : wifiInfo.getMacAddress();
    }
    public String getSSID() {
        // Returns null when there is no snapshot or the SSID is empty, "0" or "0x". Otherwise
        // every double quote is removed, so a stored "\"Home\"" becomes Home.
        return  (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getSSID()) || wifiInfo.getSSID().equals("0")
                || wifiInfo.getSSID().equals("0x")) ? null : wifiInfo.getSSID().replaceAll("\"", "");
    }
    public String getBSSID() {
        return (wifiInfo == null) ? "NULL" : wifiInfo.getBSSID();
    }

    //获取WiFi信息
    public String getWifiInfo() {
        return (wifiInfo == null) ? "NULL" : wifiInfo.toString();
    }

    //add Network
    public boolean addNetwork(WifiConfiguration configuration) {
        // WifiManager.addNetwork returns -1 when the configuration is rejected; enableNetwork then
        // fails and false is returned.
        int wcgID = wifiManager.addNetwork(configuration);
        boolean bRet = wifiManager.enableNetwork(wcgID, true);
        MLog.logd(TAG, "addNetwork:"+wcgID);
        MLog.logd(TAG, "enableNetwork:"+bRet);
        return bRet;
    }

    public boolean addNetwork(int netId) {
        // Adds nothing; it only enables an already saved network by its id.
        boolean bRet = wifiManager.enableNetwork(netId, true);
        MLog.logd(TAG, "addNetwork:"+netId);
        MLog.logd(TAG, "enableNetwork:"+bRet);
        return bRet;
    }

    public boolean addNetwork(String ssid) {
        boolean bRet = false;
        if (TextUtils.isEmpty(ssid)) {
            MLog.loge(TAG, "addNetwork for ssid,ssid is null");
        } else {
            int netId = getLastConfigWifiId(ssid);
            MLog.logd(TAG, "getLastConfigWifiId get id:" + netId);
            bRet = wifiManager.enableNetwork(netId, true);
            MLog.logd(TAG, "addNetwork:"+netId);
            MLog.logd(TAG, "enableNetwork:"+bRet);
        }
        return bRet;
    }

    /**
     * @param ssid  手机想要连接的无线的wifi热点的ssid值
     */
    public int getLastConfigWifiId(String ssid) {
        List<WifiConfiguration> wifiConfigurations;
        // -1 is returned when no configured network matches or the lookup throws, and
        // enableNetwork in addNetwork(String) then fails.
        int wifiId = -1;
        try {
            wifiConfigurations = wifiManager.getConfiguredNetworks();
            // A null list from getConfiguredNetworks makes the loop throw, and the catch below
            // leaves the result at -1.
            for (WifiConfiguration tmpWifiConfiguration : wifiConfigurations) {
                // Configured SSIDs carry surrounding quotes, so both the given and the quoted
                // form are matched; the first match wins.
                if (ssid.equals(tmpWifiConfiguration.SSID)
                        || ("\"" + ssid + "\"").equals(tmpWifiConfiguration.SSID)) {
                    wifiId = tmpWifiConfiguration.networkId;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiId;
    }
}
