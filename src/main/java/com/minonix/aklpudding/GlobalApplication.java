/*
 * Sets up process-wide services when the app process starts. attachBaseContext reads the log flag
 * from the generated BuildConfig and marks whether this is the main (UI) process. onCreate then
 * records the version and channel, picks the network environment from the channel name, and starts
 * analytics, Volley, the Universal Image Loader and the PD HTTP layer. Analytics starts only in
 * the UI process, and the broadcast, image loader and HTTP setup are skipped in the
 * ":bdservice_v1" and ":remote" processes. The instance is kept in the static mApp, and static
 * Volley helpers tag, queue and cancel requests on the shared queue stored by initVolley.
 */
package com.minonix.aklpudding;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.nordatra.app.DebugConstants;
import com.nordatra.logservice.Log4jApplication;
import com.nordatra.logservice.log.Log4jHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.minonix.aklpudding.common.ChannelUtil;
import com.minonix.aklpudding.network.others.LruBitmapCache;
import com.minonix.aklpudding.newstructure.helper.PDHelper;
import com.minonix.aklpudding.newstructure.helper.PDModulesManage;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.util.VolleyTool;
import com.squareup.leakcanary.RefWatcher;

import jc.sky.modules.SKYModulesManage;
import jc.sky.modules.methodProxy.SKYMethods;

import retrofit2.Retrofit;

public class GlobalApplication extends Log4jApplication {

    public static final String TAG = GlobalApplication.class.getSimpleName();
    private RefWatcher refWatcher;

    private static VolleyTool volleyTool;

    private static ImageLoader volleyImageLoader;

    private static LruBitmapCache volleyImageCache;

    public static GlobalApplication mApp;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 读取BuildConfig配置，决定日志是否开启
        setLogEnableFromBuildConfig();

        // 判断是否为主进程
        if (Util.getCurrentProcessName().equalsIgnoreCase(getPackageName())) {
            // The running process name is compared with the package name, ignoring case, so only
            // the default process matches and any named process keeps the default false.
            // attachBaseContext runs before onCreate, so the flag is already set when onCreate
            // checks it for EventAgent.
            IPC.sIsUiProcess = true;
        }

        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // mApp is set first because initVolley and getVolleyImageCache read it. Everything
            // below sits in one try, so an exception at any step skips all the steps after it.
            mApp = this;
            // 未带堆分析库（leakcanary-analyzer），监视器用 LeakCanary 的空实现，调用方拿到的不为 null
            refWatcher = RefWatcher.DISABLED;
            // Version code and name come from the installed package's PackageInfo (flags 0) and
            // are stored in AppConfig for other code to read.
            AppConfig.CLIENT_VERSION_CODE = getPackageManager().getPackageInfo(
                    getPackageName(),
                    0).versionCode;
            AppConfig.CLIENT_VERSION_NAME = getPackageManager().getPackageInfo(
                    getPackageName(),
                    0).versionName;
            AppConfig.APP_CHANNEL_NAME = ChannelUtil.getChannelName(this);
            AppConfig.APP_CHANNEL_NUMBER = ChannelUtil.getChannelNumber(this);
            // Must come after the channel lookup, since the environment is chosen from
            // AppConfig.APP_CHANNEL_NAME.
            chooseEnvByChannel();

            if (IPC.sIsUiProcess) {
                EventAgent.init(this);
            }

            // 初始化Volley
            initVolley();

            try {
                // Class.forName initialises AsyncTask's class here, on the thread running
                // onCreate, before other startup code can touch it; a missing class is only
                // printed.
                Class.forName("android.os.AsyncTask");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            String processName = Util.getCurProcessName(this);
            // Parsed as empty || (not bdservice && not remote). For example,
            // "com.minonix.aklpudding:remote" skips this block, while the main process, any other
            // suffix or an empty name runs it.
            if (TextUtils.isEmpty(processName)
                    || !processName.equals(getPackageName() + ":bdservice_v1") && !processName.equals(getPackageName() + ":remote")) {
                // 每次启动，主动发一个唤醒广播
                Intent start = new Intent(".action.WakeMeUp");
                mApp.sendBroadcast(start);
                initImageLoader();
                // http 初始化
                PDHelper.initPDHttp();
            }
        } catch (Exception e) {
            // The failure is logged and printed but not rethrown, so the app keeps running with
            // whatever was set before the failing step.
            MLog.loge(TAG, e.getMessage(), e);
            e.printStackTrace();
        }

    }

    /**
     * 初始化Volley
     */
    private void initVolley() {
        // Stores the VolleyTool singleton that every static Volley helper below reads, so those
        // helpers depend on onCreate having reached this line.
        volleyTool = VolleyTool.getInstance(mApp.getApplicationContext());
    }

    @Override
    public void onTerminate() {

        super.onTerminate();
    }

    /**
     * Configures the global Universal Image Loader once per process, so it has to run before that
     * loader displays anything. Thread priority NORM_PRIORITY - 2 is 5 - 2 = 3. Only one decoded
     * size per image is kept in memory, disk file names are MD5 hashes, and the disk cache is
     * capped at 52,428,800 bytes. LIFO runs the most recently queued load first.
     */
    public void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(mApp);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.build());
    }

    @Override
    protected void configureLog4j() {
        try {
            // Creates the "pudding1s" logger writing to "pudding1s.log", with millisecond
            // timestamps, the level padded to five characters and the call location; any failure
            // is printed and ignored.
            Log4jHelper.getLogger("pudding1s", "pudding1s.log",
                    "%d{yyyy-MM-dd HH:mm:ss,SSS} %-5p %l - %m")
                    .info("Logger init success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLogOpen() {
        return true;
    }

    @Override
    public Retrofit getRestAdapter(Retrofit.Builder builder) {
        return null;
    }

    @Override
    public SKYModulesManage getModulesManage() {
        // A new PDModulesManage is built on each call.
        PDModulesManage manage = new PDModulesManage(this);
        return manage;
    }

    @Override
    public void initHelper(SKYModulesManage service) {
        // Hands the module manager to PDHelper so its static helpers can reach it.
        PDHelper.with(service);
    }

    @Override
    public SKYMethods getMethodInterceptor(SKYMethods.Builder builder) {
        return builder.build();
    }

    @Override
    public int layoutLoading() {
        return 0;
    }

    @Override
    public int layoutEmpty() {
        return 0;
    }

    @Override
    public int layoutBizError() {
        return 0;
    }

    @Override
    public int layoutHttpError() {
        return 0;
    }

    /**
     * 获取 RefWatcher对象
     */
    public static RefWatcher getRefWatcher(Context context) {
        // Casts the application context, so the context must belong to this app. Returns
        // RefWatcher.DISABLED once onCreate has run, and null before that.
        GlobalApplication application = (GlobalApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    /*---------------------------------Volley Manager----------------------------------*/
    public static RequestQueue getVolleyRequestQueue() {
        return volleyTool.getRequestQueue();
    }

    private static void addToRequestQueue(Request<?> request) {
        // A request is dropped without notice when the queue is null.
        if (volleyTool.getRequestQueue() != null)
            volleyTool.getRequestQueue().add(request);
    }

    public static void addRequest(Request<?> request, String tag) {
        if (request != null) {
            // An empty or null tag falls back to "REQUEST_DEFAULT_TAG", the same fallback
            // cancelAllRequests uses. The policy is a 20,000 ms timeout, 0 retries and a backoff
            // multiplier of 0.
            request.setTag(TextUtils.isEmpty(tag) ? "REQUEST_DEFAULT_TAG" : tag);
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0));
            addToRequestQueue(request);
        }
    }

    /**
     * Same as the two-argument form, but the caller sets the Volley retry policy: time is the
     * timeout in ms, retry is the retry count and why is the backoff multiplier, so (10000, 1, 1f)
     * allows one retry.
     */
    public static void addRequest(Request<?> request, String tag, int time, int retry, float why) {
        if (request != null) {
            request.setTag(TextUtils.isEmpty(tag) ? "REQUEST_DEFAULT_TAG" : tag);
            request.setRetryPolicy(new DefaultRetryPolicy(time, retry, why));
            addToRequestQueue(request);
        }
    }

    public static void cancelAllRequests(String tag) {
        MLog.logi(TAG, "cancelAllRequests tag:" + tag);
        if (volleyTool.getRequestQueue() != null) {
            MLog.logd(TAG, "cancel all request by tag:" + tag);
            // An empty tag targets "REQUEST_DEFAULT_TAG", so requests added without a tag can be
            // cancelled together.
            volleyTool.getRequestQueue().cancelAll(TextUtils.isEmpty(tag) ? "REQUEST_DEFAULT_TAG" : tag);
        }
    }

    public static ImageLoader getVolleyImageLoader() {
        // Built lazily on the first call and then reused. It stays null while the queue is null,
        // so construction is tried again on the next call.
        if (volleyImageLoader == null) {
            if (getVolleyRequestQueue() != null) {
                volleyImageLoader = new ImageLoader(getVolleyRequestQueue(), getVolleyImageCache());
            }
        }
        return volleyImageLoader;
    }

    public static LruBitmapCache getVolleyImageCache() {
        if (volleyImageCache == null) {
            // Created lazily from mApp, so onCreate must have run first; the same cache instance
            // backs the Volley ImageLoader above.
            volleyImageCache = new LruBitmapCache(mApp);
        }
        return volleyImageCache;
    }

    public String getCacheData(String key) {
        String data = null;

        if (volleyTool.getRequestQueue() != null) {
            // A missing entry leaves data as a null reference.
            Cache.Entry entry = volleyTool.getRequestQueue().getCache().get(key);
            if (entry != null) {
                // Decodes the cached response bytes with the platform default charset; the result
                // is also null when no queue exists.
                data = new String(entry.data);
            }
        }
        return data;
    }

    // 环境：0 dev，1 alpha，2 online
    private void chooseEnvByChannel() {
        MLog.logi(TAG, "AppConfig.APP_CHANNEL_NAME:" + AppConfig.APP_CHANNEL_NAME);
        MLog.logi(TAG, "AppConfig.APP_CHANNEL_NUMBER:" + AppConfig.APP_CHANNEL_NUMBER);
        // Defaults to 2 (online). The tests run in order, case-insensitively, and a later match
        // overrides an earlier one. For example, "Dev_Alpha" gives 0 then 1 and ends at 1,
        // "online-dev" gives 0 then 2 and ends at 2, and an empty name stays at 2.
        int uedEnv = 2;
        if (!TextUtils.isEmpty(AppConfig.APP_CHANNEL_NAME)) {
            if (AppConfig.APP_CHANNEL_NAME.toLowerCase().contains("dev")) {
                uedEnv = 0;
            }
            if (AppConfig.APP_CHANNEL_NAME.toLowerCase().contains("alpha")) {
                uedEnv = 1;
            }
            if (AppConfig.APP_CHANNEL_NAME.toLowerCase().contains("online")) {
                uedEnv = 2;
            }
        }
        MLog.logi(TAG, "chooseEnvByReadBuildConfig  final usingEnv:" + uedEnv);
        AppConfig.chooseNethubCfg(uedEnv);

    }

    private void setLogEnableFromBuildConfig() {
        try {
            // Reads the app's generated BuildConfig by reflection, using LOG_ENABLED if present
            // and DEBUG otherwise. A NoSuchFieldException for DEBUG, thrown inside the inner
            // catch, reaches the outer catch, as does a missing class, and both turn logging off.
            // getBoolean ignores its argument for static fields.
            Class bc = Class.forName(getPackageName() + ".BuildConfig");
            try {
                DebugConstants.DEBUG = bc.getField("LOG_ENABLED").getBoolean(bc);
                AppConfig.DEBUGGABLE = DebugConstants.DEBUG;
                MLog.logi(TAG, "setLogEnableByReadBuildConfig  log is open:" + DebugConstants.DEBUG);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                //如果这里报错，说明buildConfig里面是没有LOG_ENABLED字段
                DebugConstants.DEBUG = bc.getField("DEBUG").getBoolean(bc);
                AppConfig.DEBUGGABLE = DebugConstants.DEBUG;
                MLog.logi(TAG, "setLogEnableByReadBuildConfig   Exception one log is open:" + DebugConstants.DEBUG);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugConstants.DEBUG = false;
            AppConfig.DEBUGGABLE = DebugConstants.DEBUG;
            MLog.logi(TAG, "setLogEnableByReadBuildConfig  Exception two log is open:" + DebugConstants.DEBUG);
        }
    }

}
