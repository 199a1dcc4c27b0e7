/*
 * Process-wide singleton that keeps the home page center tree of HomePageCenterData in memory and
 * keeps it in step with a per-master JSON config file. The tree is read from the downloaded file,
 * or from the bundled json/homepage.json when that file is absent or yields nothing, and is parsed
 * recursively through the "childs" arrays. Reloads run on a HandlerThread, and the result is
 * passed to a main-looper handler that swaps the in-memory list and sends a refresh broadcast.
 * checkUpdateAndDownloadConfigFile asks the server about the config named by the current master.
 * When the stored MD5 matches, it renames the old file. Otherwise it downloads, verifies the MD5,
 * stores the "packname,version,vcode,md5" record in SharedPreferences and queues a reload. The
 * class also throttles clearing of voice-change files and fetches home page data by age.
 */
package com.minonix.aklpudding.home.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordatra.commonapi.secure.MD5Util;
import com.lidroid.xutils.exception.HttpException;
import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.home.other.HomePageConstant;
import com.minonix.aklpudding.model.HomePageReq;
import com.minonix.aklpudding.model.HomePageRsp;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.model.data.NewReqApp;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.api.HttpCallBack;
import com.minonix.aklpudding.update.entity.CheckUpdateModule;
import com.minonix.aklpudding.update.entity.CheckUpdateReqData;
import com.minonix.aklpudding.update.entity.CheckUpdateRsp;
import com.minonix.aklpudding.update.entity.CheckUpdateRspData;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.DownloadUtil;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Util;
import com.minonix.pudding.lib.voicechange.VoiceChangeManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageDataManager {
    private final static String            TAG                                             = "HomePageDataManager";

    public static final int                HOMEPAGE_PAGE_COUNT_NINE                        = 9;                                                                                                                                           // 首页每一页的资源个数

    public static final int                HOMEPAGE_PID                                    = 0;                                                                                                                                           // 启动加载home/page时pid为0

    public static final int                HOMEPAGE_PAGE_COUNT_SIX                         = 6;

    public static int                      HOMEPAGE_CONTENT_HEIGHT_PX                      = 0;

    /**
     * Computed once, when the class is initialized.
     */
    public static int                      HOMEPAGE_ONE_LINE_HEIGHT_PX                     = Util.dp2Px(90);

    /**
     * Mutable, and starts equal to HOMEPAGE_PAGE_COUNT_NINE.
     */
    public static int                      HOMEPAGE_PAGE_COUNT                             = 9;

    /**
     * The volatile flag lets getInstance skip the lock once it is set. It is written after
     * instance, so a reader that sees true also sees the built instance.
     */
    private static volatile boolean        instanceInitialized                             = false;

    /**
     * Empty array used only as the monitor for creating the singleton.
     */
    private static final byte[]            instanceLock                                    = new byte[0];

    private static HomePageDataManager     instance                                        = null;

    /**
     * The worker thread and its handler do file reads, parsing and voice-file clearing. uiHandler
     * delivers results on the main looper.
     */
    private HandlerThread                  workerThread                                    = null;

    private WorkerHandler                  workerHandler                                   = null;

    private UiHandler                      uiHandler                                       = null;

    /**
     * Codes 1 and 2 are handled by WorkerHandler; 11 is handled by UiHandler.
     */
    private static final int               MSG_LOAD_ALL_HOMEPAGE_CENTER_DATA_FROM_NET      = 1;

    private static final int               MSG_UI_LOAD_HOMEPAGE_CENTER_DATA_FINISH         = 11;

    private static final int               MSG_CLEAR_ALL_CHANGE_VOICE_FILE                 = 2;

    /**
     * Starts empty, so lookups before the first load finishes return null. Only UiHandler replaces
     * it, on the main thread.
     */
    private List<HomePageCenterData>       rootHomePageCenterDatas;

    /**
     * Holds the System.currentTimeMillis() value of the last voice-file clear, not a length of
     * time.
     */
    private static final String            HOMEPAGE_KEY_CLEAR_CHANGE_VOCIE_FILE_DURATION   = "HOMEPAGE_KEY_CLEAR_CHANGE_VOCIE_FILE_DURATION";

    private static final String            HOMEPAGE_KEY_LAST_CHECK_UPDATE_PRE              = "homepage_key_last_check_update_pre_";                                                                                                             // 首页中心布局json上次检测更新的时间

    /**
     * The stored value has the form "packname,version,vcode,md5", for example
     * "app.homepage.3,1.0.2,7,ab12". Readers accept it only when it splits into exactly 4 fields.
     */
    private static final String            HOMEPAGE_PRE                                    = "homepage_sp_";                                                                                                                                              // 存放首页中心布局json的一些信息，版本号等

    /**
     * Action of the implicit broadcast sent after rootHomePageCenterDatas is replaced; receivers
     * should re-read getRootHomePageCenterDatas.
     */
    private static final String            BROADCAST_REFRESH_HOMEPAGE_CENTER_DATA          = "BROADCAST_REFRESH_HOMEPAGE_CENTER_DATA";                                                                                                                                              // 首页中心数据刷新广播

    public interface OnLoadHomeDataListener {
        void onLoadFinish(List<HomePageCenterData> data);
    }

    private HomePageDataManager() {
        this.rootHomePageCenterDatas = new ArrayList<>();
        // Bound to the main looper, so load results reach rootHomePageCenterDatas on the main
        // thread whatever thread built the manager.
        uiHandler = new UiHandler(Looper.getMainLooper());
        startWorkerThread();
    }

    public static HomePageDataManager getInstance() {
        if (instanceInitialized) {
            return instance;
        }
        synchronized (instanceLock) {
            if (instanceInitialized) {
                return instance;
            }
            // instance must be assigned before the flag is set; otherwise the unlocked fast path
            // could return null.
            instance = new HomePageDataManager();
            instanceInitialized = true;
            return instance;
        }
    }

    /**
     * start() must come before getLooper(), which waits until the thread's looper is ready. The
     * handler then runs every worker message on that one thread, in order.
     */
    private void startWorkerThread() {
        workerThread = new HandlerThread("ASS");
        workerThread.setPriority(Thread.MAX_PRIORITY);
        workerThread.start();
        workerHandler = new WorkerHandler(workerThread.getLooper());
    }

    /**
     * Runs on the calling thread. An empty path, which getHomepageFilePath returns when there is
     * no master, does not exist as a file, so the asset is read. Any exception is caught, and the
     * items parsed before it remain in the returned list.
     */
    private List<HomePageCenterData> readHomePageCenterDatasFromFile() {
        List<HomePageCenterData> homePageCenterDatas = new ArrayList<>();
        try {
            String homepageFilePath = getHomepageFilePath();
            File mHomeFile = new File(homepageFilePath);
            InputStream inputStream;
            if (!mHomeFile.exists()) { //之前保存的文件不存在，去asset中读取
                inputStream = GlobalApplication.mApp.getAssets().open("json/homepage.json");
                // With no saved file, a forced update check is started at once, so it skips the
                // MD5 shortcut and downloads.
                checkUpdateAndDownloadConfigFile(true);
            } else {
                inputStream = new FileInputStream(mHomeFile);
            }
            StringBuilder builder = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = in.readLine()) != null) {
                // Each line gets a newline, so the builder is empty only when the stream has no
                // lines at all.
                builder.append(line + "\n");
            }
            in.close();
            inputStream.close();
            if (TextUtils.isEmpty(builder)) {
                return homePageCenterDatas;
            }
            String json = builder.toString();
            JSONArray contentArr = contentArray(json);
            parseHomePageCenterDatas(contentArr, homePageCenterDatas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MLog.logi(TAG, "loadAllHomePageCenterDatasFromFile homePageCenterDatas size:" + homePageCenterDatas.size());
        return homePageCenterDatas;
    }

    /**
     * 读取主页数据
     */
    public List<HomePageCenterData> loadAllHomePageCenterDatasFromFile(final OnLoadHomeDataListener listener) {
        // Reads synchronously on the caller's thread and calls listener before returning. It does
        // not touch rootHomePageCenterDatas. A missing file already reads the asset inside
        // readHomePageCenterDatasFromFile, so the asset is read a second time only when that
        // result is empty.
        List<HomePageCenterData> homePageCenterDatas = new ArrayList<>();
        List<HomePageCenterData> tmpHomePageCenterDatas = readHomePageCenterDatasFromFile();
        // check data, load from asset
        if (tmpHomePageCenterDatas == null || tmpHomePageCenterDatas.size() == 0) {
            tmpHomePageCenterDatas = readHomePageCenterDatasFromAssets();
        }
        if (tmpHomePageCenterDatas != null) {
            homePageCenterDatas.addAll(tmpHomePageCenterDatas);
        }
        if (listener != null) {
            listener.onLoadFinish(homePageCenterDatas);
        }
        return homePageCenterDatas;
    }

    /**
     * Same read-and-parse path as the file reader, but it never starts an update check. Errors are
     * caught the same way and can leave a partial list.
     */
    private List<HomePageCenterData> readHomePageCenterDatasFromAssets() {
        List<HomePageCenterData> homePageCenterDatas = new ArrayList<>();
        try {
            InputStream stream = GlobalApplication.mApp.getAssets().open("json/homepage.json");
            StringBuilder builder = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line + "\n");
            }
            in.close();
            stream.close();
            if (TextUtils.isEmpty(builder)) {
                return homePageCenterDatas;
            }
            String json = builder.toString();
            JSONArray contentArr = contentArray(json);
            parseHomePageCenterDatas(contentArr, homePageCenterDatas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MLog.logi(TAG, "loadAllHomePageCenterDatasFromFile homePageCenterDatas size:" + homePageCenterDatas.size());
        return homePageCenterDatas;
    }

    /**
     * The bundled json/homepage.json holds the home modules (HomePageRsp.HomePageData): each module
     * becomes a category whose children are its categories. A downloaded file is the tree itself.
     */
    private static JSONArray contentArray(String json) throws JSONException {
        // Text that does not start with "{" is parsed as the tree array directly. For the object
        // form, "modules" must exist, or the JSONException reaches the caller's catch.
        if (!json.trim().startsWith("{")) {
            return new JSONArray(json);
        }
        JSONArray modules = new JSONObject(json).getJSONArray("modules");
        for (int i = 0; i < modules.length(); i++) {
            JSONObject module = modules.getJSONObject(i);
            // Example: {"modules":[{"id":5,"categories":[{"id":7}]}]} becomes
            // [{"id":5,"act":ACT_CATE,"childs":[{"id":7}]}]. When "categories" is missing,
            // optJSONArray gives null and put with null removes "childs", so the module is parsed
            // as a leaf.
            module.put("act", HomePageCenterData.ACT_CATE).put("childs", module.optJSONArray("categories"));
        }
        return modules;
    }

    /**
     * 解析主页数据（含子节点）
     *
     * @param contentArr 主页数据的json数组
     * @param homePageCenterDatas 返回的数据
     */
    private void parseHomePageCenterDatas(JSONArray contentArr, List<HomePageCenterData> homePageCenterDatas) {
        for (int i = 0; i < contentArr.length(); i++) {
            JSONObject contentJo = contentArr.optJSONObject(i);
            int id = contentJo.optInt("id");
            int pid = contentJo.optInt("pid");
            String act = contentJo.optString("act");
            String title = contentJo.optString("title");
            String des = contentJo.optString("description");
            String url = contentJo.optString("img");
            String thumb = contentJo.optString("thumb");

            HomePageCenterData homePageCenterData = new HomePageCenterData();
            homePageCenterData.setId(id);
            homePageCenterData.setPid(pid);
            homePageCenterData.setAct(act);
            homePageCenterData.setTitle(title);
            homePageCenterData.setDescription(des);
            homePageCenterData.setUrl(url);
            homePageCenterData.setThumb(thumb);

            JSONArray childArr = contentJo.optJSONArray("childs");
            if (childArr == null) {
                homePageCenterDatas.add(homePageCenterData);
            } else {
                List<HomePageCenterData> childDatas = new ArrayList<>();
                // The child list is attached first and filled in place by the recursive call. The
                // parent is appended after all its descendants are parsed.
                homePageCenterData.setChilds(childDatas);
                parseHomePageCenterDatas(childArr, childDatas);
                homePageCenterDatas.add(homePageCenterData);
            }
        }
    }

    /**
     * 根据频道Id获取对应的item信息
     *
     * @param channelId
     * @return
     */
    public HomePageCenterData getHomePageCenterDataFromCategoryId(int channelId) {
        // Tries memory first, then re-reads the file synchronously. A file hit is returned but not
        // cached. With no saved file, this also reads the asset and starts a forced update check.
        HomePageCenterData homePageCenterData = getHomePageCenterDataById(channelId);
        //内存中没有找到，从文件读取
        if (homePageCenterData == null) {
            List<HomePageCenterData> tmpHomePageCenterDatas = readHomePageCenterDatasFromFile();
            homePageCenterData = findHomePageCenterDataInTree(tmpHomePageCenterDatas, channelId);
        }
        return homePageCenterData;
    }

    /**
     * 检查服务器配置升级，有更新直接下载
     */
    public void checkUpdateAndDownloadConfigFile() {
        checkUpdateAndDownloadConfigFile(false);
    }

    /**
     * 检查服务器配置升级，有更新直接下载
     */
    public void checkUpdateAndDownloadConfigFile(boolean force) {
        // Does nothing without a current master or a config file name from it. A stored record
        // with a field count other than 4 is ignored, leaving name "app.homepage.0" and an empty
        // MD5, which later forces a download. A non-numeric third field throws
        // NumberFormatException out of this method.
        MasterDetail masterDetail = AccountUtil.getCurrentMaster();
        if (masterDetail == null) {
            return;
        }
        String masterId = masterDetail.getId();
        String serverConfigName = masterDetail.getHomepageConfigFileName();
        if (TextUtils.isEmpty(serverConfigName)) {
            return;
        }
        String sp = SharedPreferencesUtil.getStringValue(getHomepageSharePreKey(masterId), null);
        String lastConfigName = "app.homepage.0";
        String lastMD5 = "";
        if (!TextUtils.isEmpty(sp)) {
            String[] spArr = sp.split(",");
            if (spArr != null && spArr.length == 4) {
                lastConfigName = spArr[0];
                String version = spArr[1];
                int vcode = Integer.parseInt(spArr[2]);
                lastMD5 = spArr[3];
            }
        }
        if (!force && !isUpdateCheckNeeded(serverConfigName, lastConfigName, masterId)) {
            MLog.logi(TAG, "not need checkUpdate...");
            return;
        }
        MLog.logi(TAG, "need checkUpdate...");
        requestConfigUpdate(masterId, serverConfigName, lastConfigName, lastMD5, force);
        // The check time is stored as soon as the request is sent, before any response, including
        // requests that later fail.
        SharedPreferencesUtil.setLongValue(getHomepageCheckUpdateSharePreKey(masterId), System.currentTimeMillis());
    }

    // config名字没有改变的时候，根据上次检测时间判断是否需要检测
    private boolean isUpdateCheckNeeded(String serverConfigName, String lastConfigName, String masterId) {
        // A config name that differs from the stored one, compared case-insensitively, needs a
        // check whatever the last check time.
        if (!TextUtils.isEmpty(serverConfigName) && !serverConfigName.equalsIgnoreCase(lastConfigName)) {
            return true;
        }
        long lastCheckTime = SharedPreferencesUtil.getLongValue(getHomepageCheckUpdateSharePreKey(masterId), 0);
        return !(Math.abs(System.currentTimeMillis() - lastCheckTime) < 0);
    }

    private void requestConfigUpdate(final String masterId, final String serverConfigName,
                                     final String lastConfigName, final String lastMD5, final boolean force) {
        final CheckUpdateReqData checkUpdateReqData = new CheckUpdateReqData();
        checkUpdateReqData.setProduction("pudding1s.app.config.index");
        checkUpdateReqData.setClientId(AccountUtil.getUserId());
        checkUpdateReqData.setNet("wifi");
        NewReqApp reqApp = checkUpdateReqData.getApp();
        // Requests from the company channel send that channel number. All other channels send
        // AppConfig.APP_DEFAULT_CHANNEL_NUMBER.
        if (AppConfig.APP_CHANNEL_NUMBER == AppConfig.APP_DEFAULT_COMPANY_CHANNEL_NUMBER) {
            reqApp.setCh(AppConfig.APP_DEFAULT_COMPANY_CHANNEL_NUMBER);
        } else {
            reqApp.setCh(AppConfig.APP_DEFAULT_CHANNEL_NUMBER);
        }

        CheckUpdateModule checkUpdateModule = new CheckUpdateModule();
        checkUpdateModule.setName(serverConfigName);
        checkUpdateModule.setVname("1.0.0.0");
        checkUpdateModule.setVcode(0);
        List<CheckUpdateModule> updateModules = new ArrayList<>();
        updateModules.add(checkUpdateModule);
        checkUpdateReqData.setModules(updateModules);
        ApiHelper.getInstance().checkUpdate(checkUpdateReqData, new Response.Listener<CheckUpdateRsp>() {
            @Override
            public void onResponse(CheckUpdateRsp checkUpdateRsp) {
                handleCheckUpdateResponse(checkUpdateRsp);
            }

            public void handleCheckUpdateResponse(CheckUpdateRsp checkUpdateRsp) {
                MLog.logi(TAG, "checkUpdate success,try to download...");
                onCheckUpdateConfigSuccess(checkUpdateRsp, serverConfigName, lastConfigName, lastMD5, masterId, force);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "download VolleyError:" + volleyError.getLocalizedMessage());
            }
        });
    }

    /**
     * Only the first returned entry is used. Its packname must match the requested name, ignoring
     * case, or nothing happens.
     */
    protected void onCheckUpdateConfigSuccess(CheckUpdateRsp response, String serverConfigName, String lastConfigName, String lastMD5, final String masterId, boolean force) {
        List<CheckUpdateRspData> updateList = response.getData();
        if (updateList == null || updateList.size() == 0) {
            return;
        }
        final CheckUpdateRspData serverConfig = updateList.get(0);
        if (serverConfig == null) {
            return;
        }
        String newConfigName = serverConfig.getPackname();
        if (!serverConfigName.equalsIgnoreCase(newConfigName)) {
            MLog.logi(TAG, "no need download for packname not equal");
            return;
        }
        // When not forced and the stored MD5 equals the server MD5, the content is already on
        // disk. Only the file name and the record change, and no reload is queued.
        if (!force && !TextUtils.isEmpty(lastMD5) && lastMD5.equalsIgnoreCase(serverConfig.getMd5())) {
            MLog.logi(TAG, "no need download for md5 is equal");
            // md5相等, 则直接修改文件名字,修改配置，不需要下载
            renameConfigFile(serverConfig, lastConfigName, masterId);
            return;
        }
        List<String> urls = serverConfig.getUrl();
        if (urls == null || urls.size() == 0) {
            MLog.logi(TAG, "no need download for url is null");
            return;
        }
        final String url = urls.get(0);

        // Example: master "123" and packname "app.homepage.4" give
        // <HOMEPAGE_BASE_CONFIG_FILE_CACHE_DIR>/123/app.homepage.4.
        final String businessFilePath = buildConfigFilePath(masterId, newConfigName);
        String httpUrl = url;
        if (!TextUtils.isEmpty(httpUrl)) {
            httpUrl = httpUrl.trim();
        }

        DownloadUtil.download(GlobalApplication.mApp, httpUrl, newConfigName, businessFilePath, new DownloadUtil.DownloadCallback() {
            @Override
            public void success() {
                MLog.logi(TAG, "download " + businessFilePath + " success!!!");
                verifyDownloadedConfig(serverConfig, masterId);
            }

            @Override
            public void fail(HttpException e, String s) {
                Log.e(TAG, "download " + businessFilePath + " failed !!! msg：" + s);
            }

            @Override
            public void downloading(long l, long l1, boolean b) {

            }
        });
    }

    /**
     * The record is saved only when the rename succeeds. If it fails, the stored record still
     * names the old file, which getHomepageFilePath keeps returning.
     */
    private void renameConfigFile(CheckUpdateRspData serverConfig, String lastConfigName, String masterId) {
        String lastFilePath = buildConfigFilePath(masterId, lastConfigName);
        String serverFilePath = buildConfigFilePath(masterId, serverConfig.getPackname());
        boolean renameSuccess = FileUtil.renameFile(lastFilePath, serverFilePath);
        if (renameSuccess) {
            MLog.logi(TAG, "rename configfile success lastfilename:" + lastConfigName + "   serverconfigname: " + serverConfig.getPackname());
            saveConfigVersionInfo(serverConfig, masterId);
        }
    }

    /**
     * The record is saved and a reload is queued only when the file's MD5 matches the server's. On
     * a mismatch the downloaded file stays on disk, but the record still points at the previous
     * name, so it is never read.
     */
    private void verifyDownloadedConfig(CheckUpdateRspData serverConfig, String masterId) {
        String filePath = buildConfigFilePath(masterId, serverConfig.getPackname());
        String fileMD5 = MD5Util.getInstance().getFileHash(filePath);
        MLog.logi(TAG, "onDownloadConfigSuccess success fileMD5:" + fileMD5 + "   serverMD5: " + serverConfig.getMd5());
        // check md5
        if (serverConfig.getMd5().equalsIgnoreCase(fileMD5)) {
            MLog.logi(TAG, "updateDownloadConfigSuccess fileMD5 is equal serverMD5");
            saveConfigVersionInfo(serverConfig, masterId);
            // reload data
            loadAllHomePageCenterData();
        } else {
            MLog.logi(TAG, "updateDownloadConfigFail fileMD5 is not equal serverMD5");
            return;
        }
    }

    /**
     * A comma inside any field would change the split count, and readers would then ignore the
     * whole record.
     */
    private void saveConfigVersionInfo(CheckUpdateRspData serverConfig, String masterId) {
        StringBuilder sb = new StringBuilder();
        sb.append(serverConfig.getPackname());
        sb.append(",");
        sb.append(serverConfig.getVersion());
        sb.append(",");
        sb.append(serverConfig.getVcode());
        sb.append(",");
        sb.append(serverConfig.getMd5());
        SharedPreferencesUtil.setStringValue(getHomepageSharePreKey(masterId), sb.toString());
    }

    /**
     * Queues at most one pending load. hasMessages sees only queued messages, so a call made while
     * a load is already running queues another.
     */
    public void loadAllHomePageCenterData() {
        if (!workerHandler.hasMessages(MSG_LOAD_ALL_HOMEPAGE_CENTER_DATA_FROM_NET)) {
            Message msg = workerHandler.obtainMessage();
            msg.what = MSG_LOAD_ALL_HOMEPAGE_CENTER_DATA_FROM_NET;
            workerHandler.sendMessage(msg);
        }
    }

    /**
     * Returns the live list. After a reload the field points at a new list, and UiHandler clears
     * the old one, so references taken earlier become empty.
     */
    public List<HomePageCenterData> getRootHomePageCenterDatas() {
        return rootHomePageCenterDatas;
    }

    public HomePageCenterData getHomePageCenterDataById(int channelId) {
        return findHomePageCenterDataInTree(rootHomePageCenterDatas, channelId);
    }

    /**
     * Pre-order depth-first search that returns the first node with a matching id. Example: for
     * [A(1,[B(2)]), C(3)] and id 3, A fails, A's subtree returns null, then C matches.
     */
    private HomePageCenterData findHomePageCenterDataInTree(List<HomePageCenterData> homePageCenterDatas, int channelId) {
        HomePageCenterData target = null;
        if (homePageCenterDatas != null) {
            for (HomePageCenterData homePageCenterData : homePageCenterDatas) {
                if (homePageCenterData != null && channelId == homePageCenterData.getId()) {
                    target = homePageCenterData;
                    break;
                }
                target = findHomePageCenterDataInTree(homePageCenterData.getChilds(), channelId);
                // A non-null result from the subtree is a match, so the search stops there.
                if (target != null && channelId == target.getId()) {
                    break;
                }
            }
        }
        return target;
    }

    /**
     * Returns the node's "img" value from the in-memory tree only. It is null when the id is
     * absent or the value is empty.
     */
    public String getAlbumCoverUrl(int id) {
        HomePageCenterData homePageCenterData = getHomePageCenterDataById(id);
        if (homePageCenterData != null && !TextUtils.isEmpty(homePageCenterData.getUrl())) {
            return homePageCenterData.getUrl();
        }
        return null;
    }

    private String buildConfigFilePath(String masterId, String configName) {
        String filePath = HomePageConstant.HOMEPAGE_BASE_CONFIG_FILE_CACHE_DIR + File.separator + masterId + File.separator + configName;
        return filePath;
    }

    /**
     * Returns "" without a current master. Otherwise it returns a path under the master's
     * directory, named "app.homepage.0" unless a valid 4-field record gives the name. The file may
     * not exist; callers check. mkdir creates only the master-level directory, so the base
     * directory must already exist.
     */
    public String getHomepageFilePath() {
        String homepageFilePath = "";
        final MasterDetail masterDetail = AccountUtil.getCurrentMaster();
        if (masterDetail == null) {
            return homepageFilePath;
        }
        String lastName = "app.homepage.0";
        homepageFilePath = HomePageConstant.HOMEPAGE_BASE_CONFIG_FILE_CACHE_DIR + File.separator + masterDetail.getId()
                + File.separator + lastName;

        String sp = SharedPreferencesUtil.getStringValue(getHomepageSharePreKey(masterDetail.getId()), null);
        if (!TextUtils.isEmpty(sp)) {
            String[] spArr = sp.split(",");
            if (spArr != null && spArr.length == 4) {
                lastName = spArr[0];
                String configDir = HomePageConstant.HOMEPAGE_BASE_CONFIG_FILE_CACHE_DIR + File.separator + masterDetail.getId();
                File file = new File(configDir);
                if (!file.exists()) {
                    file.mkdir();
                }
                String lastConfigPathName = configDir + File.separator + lastName;
                homepageFilePath = lastConfigPathName;
            }
        }
        MLog.logi(TAG, "getHomepageFilePath homepageFilePath:" + homepageFilePath);
        return homepageFilePath;
    }

    /**
     * One key per master, so each master has its own config record.
     */
    public String getHomepageSharePreKey(String masterId) {
        return HOMEPAGE_PRE + masterId;
    }

    /**
     * Per-master key for the millisecond time of the last update check.
     */
    public String getHomepageCheckUpdateSharePreKey(String masterId) {
        return HOMEPAGE_KEY_LAST_CHECK_UPDATE_PRE + masterId;
    }

    /**
     * 清除所有换声产生的文件
     */
    public void clearAllChangeVoiceFile() {
        // Throttled to once per 2 days: 2*24*60*60*1000 = 172,800,000 ms, which still fits in an
        // int. Math.abs also skips the clear when the stored time is less than 2 days ahead of the
        // clock.
        long clearChangeVoiceFileDuration = SharedPreferencesUtil.getLongValue(HOMEPAGE_KEY_CLEAR_CHANGE_VOCIE_FILE_DURATION, 0);
        if (Math.abs(System.currentTimeMillis() - clearChangeVoiceFileDuration) < (2 * 24 * 60 * 60 * 1000)) {
            return;
        }
        // The timestamp is written only after the worker finishes clearing. Until then, repeat
        // calls are kept from queueing twice only by the hasMessages check.
        if (!workerHandler.hasMessages(MSG_CLEAR_ALL_CHANGE_VOICE_FILE)) {
            workerHandler.sendEmptyMessage(MSG_CLEAR_ALL_CHANGE_VOICE_FILE);
        }
    }

    /**
     * 加载主页数据
     */
    public void loadHomePageData(int age, final HttpCallBack<HomePageRsp.HomePageData> callBack) {
        // The age is sent as its decimal string. callBack runs only for a response with non-null
        // data. It is never called on a network error, which is ignored.
        HomePageReq homePageReq = new HomePageReq();
        homePageReq.setAge("" + age);
        ApiHelper.getInstance().getHomePageData(homePageReq, "", new Response.Listener<HomePageRsp>() {
            @Override
            public void onResponse(HomePageRsp homePageRsp) {
                handleHomePageResponse(homePageRsp);
            }

            public void handleHomePageResponse(HomePageRsp homePageRsp) {
                if (callBack != null && homePageRsp.getData() != null) {
                    callBack.onResponse(homePageRsp.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Runs on the HandlerThread, so file reads, JSON parsing and voice-file deletion stay off the
     * main thread.
     */
    class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_ALL_HOMEPAGE_CENTER_DATA_FROM_NET:
                    // With no saved file, this also starts a forced config update check from the
                    // worker thread.
                    List<HomePageCenterData> homePageCenterDatas = readHomePageCenterDatasFromFile();
                    // check data, load from asset
                    if (homePageCenterDatas == null || homePageCenterDatas.size() == 0) {
                        homePageCenterDatas = readHomePageCenterDatasFromAssets();
                    }
                    Message msg2 = uiHandler.obtainMessage();
                    msg2.what = MSG_UI_LOAD_HOMEPAGE_CENTER_DATA_FINISH;
                    // The list is handed over through msg.obj, and the worker does not touch it
                    // after sending.
                    msg2.obj = homePageCenterDatas;
                    uiHandler.sendMessage(msg2);
                    break;
                case MSG_CLEAR_ALL_CHANGE_VOICE_FILE:
                    VoiceChangeManager voiceChangeManager = new VoiceChangeManager();
                    voiceChangeManager.clearAllVoiceFile();
                    SharedPreferencesUtil.setLongValue(HOMEPAGE_KEY_CLEAR_CHANGE_VOCIE_FILE_DURATION, System.currentTimeMillis());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main looper, so rootHomePageCenterDatas is only replaced on the main thread.
     */
    class UiHandler extends Handler {
        public UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UI_LOAD_HOMEPAGE_CENTER_DATA_FINISH:
                    // The old list is emptied before the reference is swapped, so code still
                    // holding it sees an empty list, not stale data.
                    rootHomePageCenterDatas.clear();
                    rootHomePageCenterDatas = (List<HomePageCenterData>) msg.obj;
                    // The broadcast carries no extras; receivers must read the new list from the
                    // manager.
                    Intent intent = new Intent(BROADCAST_REFRESH_HOMEPAGE_CENTER_DATA);
                    GlobalApplication.mApp.sendBroadcast(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
