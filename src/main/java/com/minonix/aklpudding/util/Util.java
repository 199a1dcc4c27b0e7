/*
 * Gathers static helpers that many screens of an Android app call: queries about running tasks,
 * processes and services; dp and pixel conversions; storage paths and file copying; padding of
 * date and time numbers; intents for SMS, dialing and package install; bitmap capture; and
 * requests sent through ApiHelper to the master device currently selected in AccountUtil. A few
 * helpers keep static state between calls: a lazily filled list of launcher packages, a reused hit
 * rectangle, a cached ActivityManager, a shared drawing Canvas, and the isPlayingCommand flag that
 * blocks repeated play requests until the server answers. Many methods catch exceptions, print
 * them and fall back to a default value instead of throwing.
 */
package com.minonix.aklpudding.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.android.pushservice.PushManager;
import com.nordatra.commonapi.secure.MD5Util;
import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.AboutMeActivity;
import com.minonix.aklpudding.activity.MorningCallActivity;
import com.minonix.aklpudding.activity.NightCallActivity;
import com.minonix.aklpudding.dialog.CustomDialog;
import com.minonix.aklpudding.home.adapter.FilterResourceBaseAdapter;
import com.minonix.aklpudding.home.entity.SendHomePageCommand;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.model.BabyAdvice;
import com.minonix.aklpudding.model.ChangeVolumeData;
import com.minonix.aklpudding.model.HomePageModulesSelectRsp;
import com.minonix.aklpudding.model.PushMessageReq;
import com.minonix.aklpudding.model.PushMessageRsp;
import com.minonix.aklpudding.model.data.JuanHttpMasterCmd;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.model.data.SplashScreenRsp;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.newstructure.view.interactivestory.InteractiveStoryListActivity;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.view.AdnNameLengthFilter;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Filled by getHomePackageNames from the activities that answer the HOME intent, then reused;
     * nothing here clears it, so a launcher installed later is not picked up.
     */
    private static List<String> homePackageNames = new ArrayList<String>();

    /**
     * Reused by isInChangeImageZone instead of allocating a Rect on every touch check; each call
     * overwrites its contents.
     */
    private static Rect hitRect;

    /**
     * Cached by getActivityManager from the first Context passed to it.
     */
    private static ActivityManager activityManager;

    /**
     * 设备分辨率密度因数
     */
    private static final float displayDensity = Resources.getSystem().getDisplayMetrics().density;

    /**
     * 用于绘制图像的画布
     */
    private static final Canvas drawCanvas = new Canvas();
    /**
     * 表示第一次操作
     */
    public static final int OPERATION_NEW = 0;

    /**
     * 操作一次及以上
     */
    public static final int OPERATION_ONE_TIMES = 1;

    /**
     * 操作一次以上，不用再执行动画
     */
    public static final int OPERATION_ONE_MORE_TIMES = 2;

    /**
     * 是否防重复点击判断
     */
    public static boolean isPlayingCommand = false;

    /**
     * 将以K为单位的大小格式化为K/M/G字符串
     *
     * @param size
     * @return
     */
    public static String getDiskSizeString(long size) {
        // The input is in kilobytes, so k holds megabytes and m holds gigabytes. Examples: 512
        // gives "512K"; 2048 gives k = 2.0 and "2.0M"; 3145728 gives m = 3.0 and "3.0G".
        // Multiplying by 100, rounding and dividing again keeps at most two decimals.
        float k = size / 1024.0f;
        if (k < 1.0f) {
            return size + "K";
        }
        float m = k / 1024.0f;
        if (m < 1.0f) {
            return Math.round(k * 100f) / 100f + "M";
        }
        return Math.round(m * 100f) / 100f + "G";
    }

    /**
     * 是否在HOME界面,只有当在HOME界面的时候才能进行广告播放
     *
     * @return
     */
    public static boolean isHome() {
        // Starts as true, so any failure, such as an empty task list or a refused call, is
        // reported as being on the home screen.
        boolean result = true;
        try {
            // Compares the package of the top activity in the most recent task with the cached
            // launcher packages from getHomePackageNames.
            ActivityManager mActivityManager = (ActivityManager) GlobalApplication.mApp
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
            result = Util.getHomePackageNames(GlobalApplication.mApp).contains(
                    rti.get(0).topActivity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 程序是否在前台在runing
     *
     * @return
     */
    public static boolean isOpen() {
        // Stays false when getForegroundPackage returns an empty string, which it does whenever
        // isHome reports the home screen or the lookup throws.
        boolean result = false;
        try {
            final String packageName = getForegroundPackage();
            if (!TextUtils.isEmpty(packageName)) {
                result = packageName.equals(GlobalApplication.mApp.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 得到前台activity运行程序的packagename
     *
     * @return
     */
    public static String getForegroundPackage() {
        // Starts as an empty string so callers can test it with TextUtils.isEmpty; it stays empty
        // on the home screen because the task query is skipped then.
        String result = new String();
        try {
            ActivityManager activityManager = (ActivityManager) GlobalApplication.mApp
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks;
            // isHome already queries the running tasks; this second query runs only when a
            // launcher is not on top.
            if (!Util.isHome()) {
                runningTasks = activityManager.getRunningTasks(1);
                result = runningTasks.get(0).topActivity.getPackageName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static List<String> getHomePackageNames(Context mContext) {
        // The package query runs only while the cache is empty, so if no HOME activity resolves,
        // the query is repeated on every call.
        if (null == Util.homePackageNames || Util.homePackageNames.isEmpty()) {
            final PackageManager pm = mContext.getPackageManager();
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // MATCH_DEFAULT_ONLY limits the result to activities that declare CATEGORY_DEFAULT.
            final List<ResolveInfo> resolveInfosHome = pm.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            for (final ResolveInfo resolveInfo : resolveInfosHome) {
                Util.homePackageNames.add(resolveInfo.activityInfo.packageName);
            }
        }

        return Util.homePackageNames;
    }

    /**
     * 隐藏输入法
     *
     * @param mContext
     */
    public static void hideInputMethod(Context mContext, View view) {
        // Exceptions, for example from a null view, are swallowed so the caller never sees a
        // failure; HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
        try {
            InputMethodManager imm = ((InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 显示输入法
     *
     * @param mContext
     */
    public static void showInputMethod(Context mContext, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // toggleSoftInput flips the keyboard state, so if the keyboard is already showing,
                // this call hides it.
                imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 切换输入法
     *
     * @param mContext
     */
    public static void toggleInputMethod(Context mContext) {
        try {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The same toggle as showInputMethod, but with HIDE_NOT_ALWAYS as the hide flag.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取焦点
     *
     * @param view
     */
    public static void getFocus(View view) {
        // Focusable in touch mode must also be set; otherwise requestFocus fails while the device
        // is in touch mode, because touch mode refuses focus to views that are only focusable.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * 获取最底层的异常
     * 
     * @param error
     * @return
     */
    private static Throwable getRootCause(Throwable error) {
        // Follows getCause until it returns null, so the deepest throwable in the chain is
        // returned; a null error yields null.
        if (error == null)
            return null;
        while (error.getCause() != null) {
            error = error.getCause();
        }
        return error;
    }

    /**
     * 得到异常类
     * 
     * @param error
     * @return
     */
    public static ApiException getApiException(Throwable error) {
        if (error == null) {
            return null;
        }

        // Only the deepest cause is tested, so an ApiException that wraps another cause, or that
        // sits in the middle of the chain, is not found and null is returned.
        Throwable e = getRootCause(error);
        if (e instanceof ApiException) {
            return (ApiException) e;
        } else {
            return null;
        }
    }

    /**
     * 获取当前进程名
     * 
     * @param ctx
     * @return
     */
    public static String getCurProcessName(Context ctx) {
        try {
            // Matches this process's pid against the running app processes; null comes back when
            // no entry matches or the call throws.
            int pid = android.os.Process.myPid();
            ActivityManager actvityManager = (ActivityManager) ctx
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : actvityManager
                    .getRunningAppProcesses()) {

                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 生成唯一标识
     */
    public static String genUUID(Context context) {
        // Combines three device identifiers into a UUID that stays the same for the same Android
        // ID, device ID and SIM serial. Concatenating with "" turns a null identifier into the
        // text "null", so hashCode is never called on null. The Android ID hash fills the high 64
        // bits. The device ID hash, shifted left 32 places, is OR-ed with the SIM serial hash to
        // fill the low 64 bits. Exceptions from TelephonyManager are not caught here.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
                | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * 根据key得到Androidmanifest中的value
     * 
     * @param context
     * @param key
     * @return
     */
    public static String getMetaValue(Context context, String key) {
        // Meta-data is read from this app's own manifest; Bundle.getString yields null when the
        // value under key was stored as a number or a boolean rather than a string.
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    return bundle.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return null;
    }

    /**
     * 得到activity的fragment
     * 
     * @param viewPager
     * @return
     */
    public static Fragment getActiveFragment(FragmentActivity activity, ViewPager viewPager,
            int position) {
        String name = "";
        try {
            // The tag format matches the one FragmentPagerAdapter gives its pages, so a page that
            // has not been created yet yields null.
            name = getFragmentTag(viewPager.getId(), position);
            return activity.getSupportFragmentManager().findFragmentByTag(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getFragmentTag(int viewId, int position) {
        // Example: a ViewPager with id 2131230890 at position 1 gives
        // "android:switcher:2131230890:1".
        return "android:switcher:" + viewId + ":" + position;
    }

    /**
     * 得到屏幕的DisplayMetrics
     * 
     * @return
     */
    public static DisplayMetrics getDisplayMetrics() {
        // Falls back to a fresh, unfilled DisplayMetrics when the application resources cannot be
        // read, for example while GlobalApplication.mApp is still null.
        DisplayMetrics dm = new DisplayMetrics();
        try {
            dm = GlobalApplication.mApp.getResources().getDisplayMetrics();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dm;
    }

    /**
     * 将dp值转为px值
     * 
     * @param pxValue dp值
     * @return
     */
    public static float dip2px(final float pxValue) {
        // Adds 0.5 so that dip2pxInt, which truncates, rounds to the nearest pixel. At density
        // 3.0, 10 dp gives 30.5 here and 30 from dip2pxInt, and 10.2 dp gives 31.1 here and 31
        // from dip2pxInt.
        final float scale = getDisplayMetrics().density;
        return (pxValue * scale + 0.5f);
    }

    /**
     * 将dp值转为px值，取整
     * 
     * @param pxValue dp值
     * @return
     */
    public static int dip2pxInt(final float pxValue) {
        return (int) dip2px(pxValue);
    }

    /**
     * * 根据手机的分辨率从 px(像素) 的单位 转成为 dp(密度)
     */
    public static float px2dip(final float pxValue) {
        // Divides by the density and adds 0.5, like dip2px; 45 px at density 3.0 returns 15.5, so
        // callers that want whole dp must truncate.
        final float scale = getDisplayMetrics().density;
        return (pxValue / scale + 0.5f);
    }

    /**
     * 解析字符串Bundle
     * 
     * @return
     */
    public static Bundle parseBundle(String extInfo) {
        // Entries are separated by ';' and the fields in an entry by ','. Each field is
        // "name:value", split at the first colon only, so a value may itself contain colons.
        // Example: "type:ei,key:count,val:3;type:es,key:title,val:a:b" yields the int count = 3
        // and the string title = "a:b".
        Bundle mBundle = new Bundle();
        try {
            if (!TextUtils.isEmpty(extInfo)) {
                String param[] = extInfo.split(";");
                for (String parameter : param) {
                    String objs[] = parameter.split(",");
                    Map<String, String> maps = new HashMap<String, String>();
                    for (String obj : objs) {
                        // A field without a colon throws ArrayIndexOutOfBoundsException; the catch
                        // below then ends parsing, and the Bundle keeps only the entries added
                        // before the failing one.
                        maps.put(obj.split(":", 2)[0], obj.split(":", 2)[1]);
                    }

                    // 如果type的值为ei，表示val为int型。
                    if (maps.get("type").equals("ei")) {
                        // Reached only for type ei; an entry with no type throws
                        // NullPointerException with the same effect as above, and a type other
                        // than ei, ez or es is skipped.
                        mBundle.putInt(maps.get("key"), Integer.parseInt(maps.get("val")));
                    }
                    // 如果type的值为ez，表示val为boolean型。
                    else if (maps.get("type").equals("ez")) {
                        mBundle.putBoolean(maps.get("key"), Boolean.parseBoolean(maps.get("val")));
                    }
                    // 如果type的值为es，表示val为string型。
                    else if (maps.get("type").equals("es")) {
                        mBundle.putString(maps.get("key"), maps.get("val"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBundle;
    }

    /**
     * 判断x,y是否处于View所在区域
     * 
     * @param view
     * @param x 横坐标
     * @param y 纵坐标
     * @return
     */
    public static boolean isInChangeImageZone(View view, int x, int y) {
        boolean result = false;
        // A null or invisible view never counts as hit.
        if (null != view && View.VISIBLE == view.getVisibility()) {
            if (null == hitRect) {
                hitRect = new Rect();
            }
            // getDrawingRect sets left and top to the scroll offsets and right and bottom to the
            // scroll offset plus the size. Left and top are then replaced by the screen position,
            // while right and bottom have it added. Example with no scrolling: a 50x40 view at
            // screen position (100, 200) gives the rect (100, 200, 150, 240), so x and y must be
            // raw screen coordinates.
            view.getDrawingRect(hitRect);

            final int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            hitRect.left = loc[0];
            hitRect.top = loc[1];
            hitRect.right += loc[0];
            hitRect.bottom += loc[1];

            result = hitRect.contains(x, y);
        }

        return result;
    }

    /**
     * 过滤List数据，去除重复的子节点
     * 
     * @param list
     * @param <T>
     * @return
     */
    public static <T> List<T> removeDuplicate(List<T> list) {
        // HashSet relies on the elements' equals and hashCode and does not keep order, so
        // duplicates are removed and the rest come back in arbitrary order. The same list object
        // is cleared, refilled and returned, so the caller's reference sees the change.
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);

        return list;
    }

    public static int getViewHeight(View view) {
        int h = 0;
        int w = 0;
        // UNSPECIFIED specs let the view report its natural size with no parent limit; measuring
        // overwrites the view's stored measured width and height.
        int wmSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.UNSPECIFIED);
        int hmSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.UNSPECIFIED);
        view.measure(wmSpec, hmSpec);
        return view.getMeasuredHeight();
    }

    public static int getViewWidth(View view) {
        int h = 0;
        int w = 0;
        // The same measurement as getViewHeight, returning the width instead.
        int wmSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.UNSPECIFIED);
        int hmSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.UNSPECIFIED);
        view.measure(wmSpec, hmSpec);
        return view.getMeasuredWidth();
    }

    /**
     * 得到应用程序versionName
     * 
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // "1.0" is returned when the package lookup fails; versionName itself can be null if the
        // manifest declares none.
        String versionName = "1.0";
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 得到应用程序versioncode
     * 
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // 0 is returned when the package lookup fails.
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 得到应用程序包名
     * 
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {
        // Reads packageName from this app's own PackageInfo; "" is returned when the lookup fails.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionName = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 得到指定颜色的透明度值
     * 
     * @param color 颜色值
     * @param alpha 透明度设置，范围[0~255]
     * @return
     */
    public static int getColorAtAlpha(int color, int alpha) {
        // Replaces only the alpha channel: 0xFF336699 with alpha 128 becomes 0x80336699. An alpha
        // outside 0..255 returns the color unchanged instead of clamping it.
        if (alpha >= 0 && alpha <= 255) {
            return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        } else {
            return color;
        }
    }

    /**
     * 得到缓存目录路径
     *
     * @param context
     * @return
     */
    public static String getCacheDir(Context context) {
        File cachePath = null;
        String filePath = "";

        //如果SD卡存在或者外置存储不能被移除就优先使用外置存储
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir();
        } else {
            cachePath = context.getCacheDir();
        }

        // getExternalCacheDir returns null when external storage is unavailable, so the result can
        // be an empty string rather than a path, and callers must check for that.
        if (cachePath != null) {
            filePath = cachePath.getPath();
        }

        return filePath;
    }


    /**
     * 获取files目录路径，使用app私有目录空间
     * @param context
     * @return
     */
    public static String getFileDirPath(Context context) {
        File cachePath = null;
        String filePath = "";

        // getFilesDir points to the app's internal storage, so no storage state check is made
        // here.
        cachePath = context.getFilesDir();

        if (cachePath != null) {
            filePath = cachePath.getPath();
        }

        return filePath;
    }

    /**
     * 得到SD卡的存放路径
     *
     * @param context
     * @return
     */
    public static String getSDCardDir(Context context) {
        File cachePath = null;
        String filePath = "";

        //如果SD卡存在或者外置存储不能被移除就优先使用外置存储
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            // When external storage is usable, this returns the root of shared external storage,
            // not an app-specific folder; otherwise the internal cache directory is used instead.
            cachePath = Environment.getExternalStorageDirectory();
        } else {
            cachePath = context.getCacheDir();
        }

        if (cachePath != null) {
            filePath = cachePath.getPath();
        }

        return filePath;
    }

    /**
     * 获取cache目录存储剩余空间大小
     * 
     * @param context
     * @return
     */
    public static long getCacheDirFreeSpace(Context context) {
        File cachePath = null;
        long freeSpace;

        //如果SD卡存在或者外置存储不能被移除就优先使用外置存储
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir();
        } else {
            cachePath = context.getCacheDir();
        }

        // Free space is reported in bytes; unlike getCacheDir, there is no null check on cachePath
        // here, so a null external cache directory throws NullPointerException to the caller.
        freeSpace = cachePath.getFreeSpace();

        return freeSpace;
    }

    /**
     * 判断Service是否在运行
     * 
     * @param context
     * @return
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are examined, and className must be the fully
        // qualified service class name for equals to match.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(30);
        if (services != null && !services.isEmpty()) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) { return true; }
            }
        }

        return false;
    }

    /**
     * 判断Service是否在运行
     *
     * @param context
     * @return
     */
    public static boolean isServiceRunning(Context context, Class<?> cls) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Unlike the String overload, this lists every running service before comparing fully
        // qualified class names.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        boolean isWorking = false;
        for (ActivityManager.RunningServiceInfo info : services) {
            if (cls.getName().equals(info.service.getClassName())) {
                isWorking = true;
                break;
            }
        }

        return isWorking;
    }

    /**
     * 提取下载名称：去掉.zip后缀，其他后缀保持不变
     * 
     * @param fileName
     * @return
     */
    public static String getDownloadName(String fileName) {
        // Example: "story.zip" becomes "story" and "story.mp3" stays unchanged; String.replace
        // removes every ".zip" in the name, not only the trailing one.
        if (fileName.endsWith(".zip")) {
            return fileName.replace(".zip", "");
        } else {
            return fileName;
        }
    }

    public static String processYearNumer(int startYear, int year) {
        // Returns the difference as text; for example, startYear 5 and year 8 give "3".
        return String.valueOf(year - startYear);
    }

    public static String processMonthNumer(int month) {
        // month is taken as zero-based and shifted by one: 0 becomes "01", 8 becomes "09", 9
        // becomes "10", and 11 becomes "12".
        String display = String.valueOf(month + 1);
        if (month < 9) {
            display = "0" + String.valueOf(month + 1);
        }

        return display;
    }

    public static String processDayNumer(int day) {
        // day is also taken as zero-based and shifted by one: 0 gives "01", 8 gives "09", and 30
        // gives "31".
        String display = String.valueOf(day + 1);
        if (day < 9) {
            display = "0" + String.valueOf(day + 1);
        }

        return display;
    }

    public static String processTimeNumer(int time) {
        // Pads a single digit with a leading zero: 5 gives "05" and 12 stays "12"; a negative
        // value also gets the zero, so -3 gives "0-3".
        String display = String.valueOf(time);
        if (time < 10) {
            display = "0" + display;
        }

        return display;
    }

    public static String processMinNumer(int time) {
        // The same padding as processTimeNumer, applied to minutes: 7 gives "07".
        String display = String.valueOf(time);
        if (time < 10) {
            display = "0" + display;
        }

        return display;
    }

    /**
     * 根据View得到模糊图片
     * 
     * @param view
     * @param ctx
     * @return
     */
    public static Bitmap getBlurBitmap(View view, Context ctx) {
        if (null == view || null == ctx) {
            return null;
        }

        Bitmap blurBitmap = null;
        try {
            // Enabling the drawing cache lets getDrawingCache build a bitmap of the current
            // rendering for the blur. If getDrawingCache returns null, createBitmap throws, and
            // the catch leaves null as the result.
            view.setDrawingCacheEnabled(true);
            Bitmap temp = Bitmap.createBitmap(view.getDrawingCache());
            blurBitmap = BitmapUtil.blurBitmap(temp, ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return blurBitmap;
    }

    /**
     * 百度推送接口
     * 
     * @param context
     */
    public static void startPush(Context context) {
        // Does nothing for a null context; the push API key comes from the api_key meta-data entry
        // through getMetaValue, which yields null if that entry is missing or is not a string.
        if (context != null) {
            /**
             * 启动push组件，使用manifest中的api_key
             */
            PushManager.startWork(context, 0,
                    Util.getMetaValue(context, "api_key"));
        }
    }

    public static void checkKeyboardHeight(final View view) {
        // Watches every layout pass until the root view is taller than the visible window frame by
        // more than the stored minimum; that difference is taken as the keyboard height. Example:
        // a root height of 1920 and a visible bottom of 1100 give 820. If 820 exceeds
        // AppConfig.KEYBOARD_DEFAULT_MIN_HEIGHT, it becomes the new minimum, is saved through
        // AccountUtil, and the listener removes itself.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            Rect r = new Rect();
                            view.getWindowVisibleDisplayFrame(r);
                            int screenHeight = view.getRootView().getHeight();
                            int heightDifference = screenHeight - (r.bottom);
                            if (heightDifference > AppConfig.KEYBOARD_DEFAULT_MIN_HEIGHT) {
                                AppConfig.KEYBOARD_DEFAULT_MIN_HEIGHT = heightDifference;
                                AccountUtil.setKeyboardHeight(heightDifference);
                                // API 16 added removeOnGlobalLayoutListener; the older method name
                                // is used on earlier releases.
                                if (Build.VERSION.SDK_INT >= 16) {
                                    view.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                } else {
                                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 设置TextView带下划线
     * 
     * @param textView
     */
    public static void textUnderLine(TextView textView) {
        // setFlags replaces all existing paint flags, so any previous flags on the paint, such as
        // anti-aliasing, give way to the underline flag alone.
        if (textView != null) textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * 去除手机号码中的空格
     * 
     * @param phone
     * @return
     */
    public static String getPhone(String phone) {
        // Returns null for null or empty input. Only ASCII spaces are removed, so "123 456 789"
        // becomes "123456789", while tabs or other separators stay.
        if (TextUtils.isEmpty(phone)) return null;

        return phone.replaceAll(" ", "");
    }

    /**
     * 得到页数
     * 
     * @param total
     * @param size
     * @return
     */
    public static int getCeilNum(int total, int size) {
        // Gives the number of pages needed: total 25 with size 10 gives 3, total 20 gives 2, and
        // total 0 gives 0. A size of 0 divides by zero in double arithmetic, which gives
        // Integer.MAX_VALUE for a positive total.
        return (int) Math.ceil((double) total / size);
    }

    /**
     * 切换主控
     *
     * @param masterId
     */
    public static void changeCurrMaster(String masterId) {
        if (!TextUtils.isEmpty(masterId)) {
            // The id is stored before the broadcast, so receivers that read AccountUtil already
            // see the new master; an empty id changes nothing and sends no broadcast.
            AccountUtil.setCurrentMasterId(masterId);
            //发送主控切换的广播
            IntentUtil.sendReceiverMasterUpdate();
        }
    }

    /**
     * 对参数字符串做MD5
     * 
     * @param str
     * @return
     */
    public static final String getSerString(String str) {
        return MD5Util.md5(str);
    }

    /**
     * 安装安装包
     * 
     * @param path
     */
    public static void installFile(Context activity, String path) {
        try {
            // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity; the package
            // is passed as a file Uri, and a failure to start the installer is only printed.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳入短信页面
     * 
     * @param phone
     * @param content
     * @param activity
     */
    public static final void openSms(String phone, int content, Activity activity) {
        try {
            // Resolves the string resource before delegating; a bad resource id is caught and
            // printed instead of being thrown.
            openSms(phone, activity.getString(content), activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳入短信页面
     * 
     * @param phone
     * @param content
     * @param activity
     */
    public static final void openSms(String phone, String content, Activity activity) {
        Intent intent;
        // From KitKat on, the intent targets the default SMS app when one is known, with the
        // number URL-encoded into an smsto: Uri. Older releases use the generic mms-sms type with
        // the number in the "address" extra. startActivity is not guarded, so a device with no SMS
        // app throws ActivityNotFoundException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String smsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phone)));
            intent.putExtra("sms_body", content);
            if (null != smsPackageName) {
                intent.setPackage(smsPackageName);
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
            intent.putExtra("address", phone);
            intent.putExtra("sms_body", content);
        }
        activity.startActivity(intent);
    }

    public static final void openCall(Activity activity, String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; the number goes into the Uri as given, without encoding.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 是否在当前时间段内
     */
    public static final boolean isCurrentTimeSection(String curTime, String startTime,
            String endTime) {
        boolean result = true;
        // Any empty time is logged and gives false. Hours and minutes are extracted by
        // DateUtil.getHour and getMin, and any exception while parsing them also gives false.
        if (TextUtils.isEmpty(curTime) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            MLog.loge("time can not null");
            result = false;
        } else {
            try {
                String curHour = DateUtil.getHour(curTime);
                String startHour = DateUtil.getHour(startTime);
                String endHour = DateUtil.getHour(endTime);
                int curHourInt = Integer.valueOf(curHour);
                int startHourInt = Integer.valueOf(startHour);
                int endHourInt = Integer.valueOf(endHour);

                String curMin = DateUtil.getMin(curTime);
                String startMin = DateUtil.getMin(startTime);
                String endMin = DateUtil.getMin(endTime);
                int curMinInt = Integer.valueOf(curMin);
                int startMinInt = Integer.valueOf(startMin);
                int endMinInt = Integer.valueOf(endMin);

                // For a window within one day, current hours strictly between the start and end
                // hours match, and the start hour matches only after the start minute; the end
                // minute is not consulted. Example with start 08:30 and end 10:00: 08:45 and 09:59
                // match, but 08:30 and 10:00 do not.
                if (endHourInt > startHourInt) {
                    if ((endHourInt > curHourInt && curHourInt > startHourInt)
                            || (endHourInt > curHourInt && curHourInt == startHourInt && curMinInt > startMinInt)) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else if (endHourInt < startHourInt) {
                    // Across midnight the window covers hours after the start hour and before the
                    // end hour; the start hour counts only after its start minute.
                    if ((curHourInt > startHourInt || curHourInt < endHourInt)
                            || (curHourInt == startHourInt && curMinInt > startMinInt)) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else if (endHourInt == startHourInt) {
                    // When start and end share an hour and the start minute is below the end
                    // minute, only minutes strictly between them match: 09:10 to 09:40 accepts
                    // 09:25 but not 09:10 or 09:40. Equal minutes never match.
                    if (curHourInt == startHourInt) {
                        if (startMinInt < endMinInt) {
                            if (startMinInt < curMinInt && endMinInt > curMinInt) {
                                result = true;
                            } else {
                                result = false;
                            }
                        } else if (startMinInt == endMinInt) {
                            result = false;
                        } else {
                            if (curMinInt > startMinInt && curMinInt < endMinInt) {
                                result = false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                result = false;
                MLog.loge("argument error," + e);
            }

        }
        return result;
    }

    public static boolean updateGallery (final String path, final Context mContext) {

        boolean isSuccess = false;

        try {
            final File file = new File(path);

            // From KitKat the file is scanned; before that a broadcast is sent, a
            // mount broadcast for a directory or a single-file scan otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 文件扫描，4.4和4.4以上用这个新的API
                MediaScannerConnection.scanFile(mContext, new String[] {
            path
                }, null, null);
                // scanFile runs asynchronously with no callback, so a true result means the scan
                // was requested, not that it finished.
                MLog.logd( path + ":scanFile success");
            } else {
                final Intent intent;
                if (file.isDirectory()) {
                    intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                    // The mount broadcast names the media provider's scanner receiver explicitly
                    // and carries the whole external storage root as its data.
                    intent.setClassName("com.android.providers.media",
                        "com.android.providers.media.MediaScannerReceiver");
                    intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                    MLog.logd( path + "directory changed, send broadcast:" + intent.toString());
                } else {
                    intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    MLog.logd( path + "file changed, send broadcast:" + intent.toString());
                }
                mContext.sendBroadcast(intent);
            }
            // Reached as soon as the request has been issued on either path.
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    public static boolean isEmpty(CharSequence str) {
        // The same test as TextUtils.isEmpty: null or zero length counts as empty.
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    public static int dip2px(Context context, float dpValue) {
         // Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75
         // gives 27.5 + 0.5 = 28.
         final float scale = context.getResources().getDisplayMetrics().density;
             return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        // 45 px at density 3.0 gives 15.5, truncated to 15; 47 px gives about 16.17, truncated to
        // 16.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 运行的Activity是否处于前台。
     * @return
     */
    public static boolean isTopActivity(Context context,String activityName) {
        // Compares class names ignoring case, so activityName must be the fully qualified class
        // name; the result is false when the top task cannot be read.
        ComponentName cn = getTopComponentName(context);
        if (cn != null && activityName != null && activityName.equalsIgnoreCase(cn.getClassName())) {
            return true;
        }

        return false;
    }

    /**
     * 获取栈顶的Activity组件
     * @return
     */
    public static ComponentName getTopComponentName(Context context) {
        ActivityManager am = getActivityManager(context);
        if (am != null) {
            List<ActivityManager.RunningTaskInfo> taskList = null;
            try {
                // Any exception from getRunningTasks is swallowed and treated as having no task,
                // which makes the method return null.
                taskList = am.getRunningTasks(1);
            }catch(Exception e){}
            if (taskList != null && taskList.size() > 0) {
                return taskList.get(0).topActivity;
            }
        }

        return null;
    }

    public static ActivityManager getActivityManager(Context context) {
        // The first ActivityManager obtained is kept in the static field; later calls reuse it,
        // whatever context they pass.
        if (activityManager == null) {
            Object serviceObj = context.getSystemService(Context.ACTIVITY_SERVICE);
            if (serviceObj != null && serviceObj instanceof ActivityManager) {
                activityManager = (ActivityManager) serviceObj;
            }
        }
        return activityManager;
    }

    public static boolean isSdCardOk() {
        // True only when external storage is mounted for reading and writing; a read-only mount
        // reports a different state.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void setInputFilters(EditText mEditText, int maxLength) {
        if (null != mEditText) {
            // setFilters replaces every filter already on the field, so any earlier input filter
            // is lost.
            InputFilter inputFilter_Length = new AdnNameLengthFilter(maxLength);

            mEditText.setFilters(new InputFilter[] {inputFilter_Length});
        }
    }

    /**
     * 获得view相对于父view的位置及大小
     * @param parent
     * @param child
     * @return
     */
    public static Rect getLocationInView(View parent, View child) {
        if (child == null || parent == null) {
            throw new IllegalArgumentException("parent and child can not be null .");
        }
        View decorView = null ;
        // Walking up the tree stops at the decor view only when the child's context is an
        // Activity; otherwise it stops at parent or when no parent remains.
        Context mContext = child.getContext();
        if (mContext instanceof Activity) {
            decorView = ((Activity) mContext).getWindow().getDecorView();
        }
        Rect r = new Rect();
        Rect foundRect = new Rect();

        View current = child;
        if (current == parent) {
            // When child is the parent itself, the result is its hit rect in its own parent's
            // coordinates, not a rect starting at (0, 0).
            current.getHitRect(r);
        }else {
            // Compute the position of child in the parent's coordinate system
            while (current != null && current != decorView && current != parent) {
                // Each step adds the current view's offset within its own parent, so the sum
                // becomes the child's offset inside parent. Example: a child at (10, 20) inside a
                // layout placed at (5, 100) inside parent gives (15, 120).
                current.getHitRect(foundRect);
                r.left += foundRect.left;
                r.top += foundRect.top;
                current = (View) current.getParent();
            }
            // The size comes from the measured width and height, so the child must already have
            // been measured for right and bottom to be meaningful.
            r.right = r.left + child.getMeasuredWidth();
            r.bottom = r.top + child.getMeasuredHeight();
        }

        return r;
    }

    /**
     * 将dp值转为px值
     *
     * @param dp dp值
     * @return 转为px的值，四舍五入
     */
    public static int dp2Px(int dp) {
        // Uses the system density captured when the class loads, rounded with Math.round, so 3 dp
        // at density 2.75 gives 8.25, rounded to 8.
        return Math.round(dp * displayDensity);
    }


    /**
     * 根据指定的view创建一个bitmap图形
     * @param view
     * @return
     */
    public static Bitmap createBitmapFromView(View view) {
        // An ImageView holding a BitmapDrawable returns that drawable's bitmap directly, without
        // drawing. Other views are drawn into a new ARGB_8888 bitmap at their current size.
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        // Focus is cleared before drawing, so the captured image shows the view unfocused.
        view.clearFocus();
        // A view that has not been laid out has size 0; Bitmap.createBitmap rejects zero sizes
        // with IllegalArgumentException, which createBitmapSafely does not catch.
        Bitmap bitmap = createBitmapSafely(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888, 1);
        if (bitmap != null) {
            // The static Canvas is shared by all callers, so it is locked while a bitmap is
            // attached; setBitmap(null) detaches the bitmap so the canvas keeps no reference after
            // drawing.
            synchronized (drawCanvas) {
                Canvas canvas = drawCanvas;
                canvas.setBitmap(bitmap);
                view.draw(canvas);
                canvas.setBitmap(null);
            }
        }
        return bitmap;
    }

    /**
     * 当OOM时不崩溃和抛出异常，安全的生成bitmap
     *
     * @param width
     * @param height
     * @param config
     * @param retryCount
     * @return
     */
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config,
            int retryCount) {
        try {
            // Only OutOfMemoryError is caught. With retryCount 1, the allocation is tried twice,
            // with a System.gc() request before the second try; null is returned when every
            // attempt fails.
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (retryCount > 0) {
                System.gc();
                return createBitmapSafely(width, height, config, retryCount - 1);
            }
            return null;
        }
    }

    public static final int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        android.util.Log.d("TAG", "status bar height is:" + statusBarHeight);

        return statusBarHeight;
    }

    //判断是否有导航栏
    public static boolean isDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        // Starts from the framework's config_showNavigationBar flag. The qemu.hw.mainkeys system
        // property then overrides it: "1" means hardware keys and no navigation bar, while "0"
        // means a navigation bar is present.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = false;
        if (resourceId > 0) {
            hasNavBar = res.getBoolean(resourceId);
        }

        try {
            // SystemProperties is a hidden class, so it is reached through reflection. Because get
            // is static, the object passed to invoke is ignored. If reflection fails, the resource
            // value stands.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method mparameterTpes = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) mparameterTpes.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavBar;


    }

    /**
     * 获取虚拟导航栏的高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        int navBarHeight = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // The dimension is looked up by name, but a height is returned only when
        // isDeviceHasNavigationBar also reports a bar; otherwise the result is 0.
        if (resourceId > 0 && isDeviceHasNavigationBar(context)) {
            navBarHeight = res.getDimensionPixelSize(resourceId);
        }
        return navBarHeight;
    }

    /**
     * 设置按钮不可点
     * @param btn
     */
    public static void disableBtn(View btn) {
        // The disabled look comes from a fixed drawable; enableBtn needs the caller to pass the
        // original background again, because it is not remembered here.
        btn.setBackgroundResource(R.drawable.bg_radius_solid_btn_disable);
        btn.setClickable(false);
    }
    /**
     * 设置按钮可点
     * @param btn
     * @param resId
     */
    public static void enableBtn(View btn, int resId) {
        btn.setBackgroundResource(resId);
        btn.setClickable(true);
    }

    /**
     * 关闭数据库cursor
     * @param cursor
     *            游标
     */
    public static void closeCursor(Cursor cursor) {
        try {
            // Skips null or already closed cursors; errors while closing are swallowed.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    public static String getCurrentProcessName() {
        FileInputStream in = null;

        try {
            // /proc/self/cmdline holds the process name followed by a NUL byte. Reading stops at
            // that NUL, at end of file (read returns -1) or after 32 bytes, so a longer name is
            // cut to its first 32 bytes.
            String fn = "/proc/self/cmdline";
            in = new FileInputStream(fn);
            byte[] buffer = new byte[32];
            int len = 0;
            int b;
            while ((b = in.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte) b;
            }
            if (len > 0) {
                String s = new String(buffer, 0, len, "UTF-8");
                return s;
            }
        } catch (Exception e) {
            Log.e("Util", "", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        // null when nothing could be read.
        return null;
    }

    public static boolean copyFile(String oldPath, String newPath) {
        try {
            boolean b = false;
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);

            // 文件不存在或者不是文件
            if (!oldFile.exists() || !oldFile.isFile()) {
                return b;
            }
            // 删除存在新文件
            if (newFile.exists() && newFile.isFile()) {
                // Any existing target file is deleted first; if newPath is a directory, it is left
                // alone, and FileOutputStream then fails, so the method returns false.
                newFile.delete();
            }
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(oldFile);
                fos = new FileOutputStream(newFile);
                int byteRead = 0;
                // Copies in 4 KB chunks; b becomes true only after the whole source has been
                // written, so an interrupted copy returns false and may leave a partial file at
                // newPath.
                byte[] buffer = new byte[1024 * 4];
                while ((byteRead = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteRead);
                }
                b = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed in finally whatever happened, each through closeStream,
                // so a failure closing one does not skip the other.
                closeStream(fis);
                closeStream(fos);
            }
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // 主控是否处于升级状态中
    public static boolean isMasterUpdateing() {
        // A stored value of -1 is treated as no update recorded. Otherwise an update counts as
        // running for 50 minutes (50 * 60 * 1000 = 3,000,000 ms) after its start; after that the
        // stored time no longer matters, though it stays stored.
        long masterUpdingStartTime = SharedPreferencesUtil.getMasterUpdingStartTime();
        if (masterUpdingStartTime != -1 && System.currentTimeMillis() - masterUpdingStartTime < 50 * 60 * 1000) {
            return true;
        }
        return false;
    }
    
    /**
     * 判断电量高
     * 
     * @param barrery
     * @return
     */
    public static boolean isHeightBarrery(int barrery) {
        // The three battery helpers split 0..100 without overlap: 0 to 20 is low, 21 to 80 is mid,
        // and 81 to 100 is high; values outside 0..100 match none of them.
        return barrery > 80 && barrery <= 100;
    }

    /**
     * 判断电量中等
     * 
     * @param barrery
     * @return
     */
    public static boolean isMidBarrery(int barrery) {
        return barrery > 20 && barrery <= 80;
    }

    /**
     * 判断电量低
     * 
     * @param barrery
     * @return
     */
    public static boolean isLowBarrery(int barrery) {
        return barrery >= 0 && barrery <= 20;
    }

    private static void closeStream(Closeable closeable) {
        // Accepts null; a failure while closing is printed, not thrown, so callers in finally
        // blocks carry on.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拉取主控更新特性
     */
    public static void getMasterUpdateFeature(final Context context) {
        ApiHelper apiHelper = ApiHelper.getInstance();
        PushMessageReq req = new PushMessageReq();
        // Requests module features for a fixed production name; the error listener ignores
        // failures, so no broadcast is sent in that case.
        req.setProduction("pudding1s.appupdate");
        apiHelper.getMasterUpdateFeature(req, "mastermoudles",
            new Response.Listener<PushMessageRsp>() {
                @Override
                public void onResponse(PushMessageRsp response) {
                    if (response != null) {
                        PushMessageRsp.PushMessageRspData data = response.getData();
                        if (data != null) {
                            List<PushMessageRsp.PushMessageResMudle> list = data.getModules();
                            if (list != null) {
                                // Non-empty features are joined with CRLF. Whether a separator
                                // follows depends on the module's position in the whole list, so
                                // no separator follows the last module. Example: modules "A", "",
                                // "B" give "A\r\nB".
                                StringBuilder feature = new StringBuilder();
                                int index = 0;
                                for (PushMessageRsp.PushMessageResMudle module : list) {
                                    if (!TextUtils.isEmpty(module.getFeature())) {
                                        feature.append(module.getFeature());
                                        if (index != list.size() - 1) {
                                            feature.append("\r\n");
                                        }
                                    }
                                    index++;
                                }
                                // The broadcast is sent even when the joined text is empty.
                                IntentUtil.sendMasterUpdateSuccessBroadCast(context,
                                    feature.toString());
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
    }


    /**
     * 将按位累加的周值转为一个一个重复的天, 按照正常日历的顺序
     *
     * @param days
     * @return
     */
    public static List<Integer> getWeekArrayFromInteger(int days) {
        List<Integer> weekList = new ArrayList<>();
        // Bit 0 of days is day 1, bit 1 is day 2 and so on; bits are read from the lowest upward,
        // so the list comes out in ascending order. Example: 5 (binary 101) gives [1, 3], 65
        // (1000001) gives [1, 7], and 0 gives an empty list.
        String weekStr = Integer.toBinaryString(days);
        int indexDay = 1;
        for (int i = weekStr.toCharArray().length - 1; i >= 0; i--) {
            if (weekStr.toCharArray()[i] == '1') {
                weekList.add(indexDay);
            }
            indexDay++;
        }
        return weekList;
    }

    /**
     * 获取一次请求的id
     */
    public static String getOnceId() {
        String onceOriginStr = "";
        // Uses the user id when one is set and the device UUID from genUUID otherwise, then
        // appends the current time in milliseconds so each call hashes different input.
        String userId = AccountUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            onceOriginStr = Util.genUUID(GlobalApplication.mApp);
        } else {
            onceOriginStr = userId;
        }

        String result = MD5Util.md5(onceOriginStr + System.currentTimeMillis());
        // A hash longer than 16 characters is cut to its first 16; a result of 16 characters or
        // fewer makes the method return null.
        if (result.length() > 16) {
            return result.substring(0, 16);
        }
        return null;
    }

    /**
     * 获取一个适合本机屏幕大小的图片
     *
     * @param screens
     * @return
     */
    public static SplashScreenRsp.SplashScreenImage getNearSplashScreenImage(
            List<SplashScreenRsp.SplashScreenImage> screens) {
        if (null == screens || screens.isEmpty()) {
            return null;
        }

        // 按照分辨率从大到小排序图片
        Collections.sort(screens, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // The caller's list is sorted in place, so its order changes for the caller too.
                return compareImages(((SplashScreenRsp.SplashScreenImage) o1),
                        ((SplashScreenRsp.SplashScreenImage) o2));
            }

            public int compareImages(SplashScreenRsp.SplashScreenImage image,
                    SplashScreenRsp.SplashScreenImage image1) {
                // Images are ranked by width plus height, largest first; Collections.sort is
                // stable, so equal sums keep their input order.
                int firstQuality = image.getHeight() + image.getWidth();
                int secondQuality = image1.getHeight() + image1.getWidth();
                return new Integer(secondQuality).compareTo(new Integer(firstQuality));
            }
        });

        DisplayMetrics dm = getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        // 找到最后一个（即最小的）能覆盖屏幕的图片
        SplashScreenRsp.SplashScreenImage splashScreenImage = null;
        for (SplashScreenRsp.SplashScreenImage screen : screens) {
            // Skips any image narrower or shorter than the screen. Because the list runs from
            // largest to smallest, the last image kept is the smallest that still covers the
            // screen. Example on a 1080x1920 screen: from 1440x2560, 1080x1920 and 720x1280, the
            // method picks 1080x1920.
            if (widthPixels > screen.getWidth() || heightPixels > screen.getHeight()) {
                continue;
            }
            splashScreenImage = screen;
        }
        if (null == splashScreenImage) {
            // When no image covers the screen, the largest one, first after sorting, is used.
            splashScreenImage = screens.get(0);
        }
        return splashScreenImage;
    }

    public static float aspectRatio(float x, float y) {
        // A y of 0 gives Infinity or NaN under float division instead of throwing.
        return x / y;
    }

    public static File getSplashImageFile(String imgUrl) {
        // Naming the file after the MD5 of the URL maps each URL to one fixed file in the splash
        // directory, so the same image is found again on later calls.
        String fileName= MD5Util.md5(imgUrl);
        String filePath = FileUtil.getSplashScreenPath()+fileName;
        return new File(filePath);
    }

    /**
     * 显示Dialog
     * 
     * @param activity
     * @param mListener 点击事件监听
     */
    public static void showClearAppCacheDialog(Activity activity,
            final DialogInterface.OnClickListener mListener) {
        // 没有应用程序缓存时，弹出toast告知用户不需要清理缓存
        long dataSize = DataCleanManager.getAppCacheSize();
        if (dataSize <= 0L) {
            Toaster.show(R.string.clear_app_cache_not_need);
            return;
        }

        CustomDialog dialog = new CustomDialog(activity);
        dialog.setMessageLeftGravity();
        dialog.setTitle(R.string.clear_app_cache_title);
        dialog.setMessage(R.string.clear_app_cache_content);
        // The confirm button forwards to the caller's mListener, which decides what happens on
        // confirmation; cancel has no listener and only closes the dialog.
        dialog.setConfirm(R.string.clear_app_cache, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onClick(dialog, which);
                }
            }
        });
        dialog.setCancel(R.string.butn_cancel, null);
        dialog.show();
    }

    /**
     * 显示退出登录Dialog
     *
     * @param activity
     * @param mListener 点击事件监听
     */
    public static void showLogoutDialog(Activity activity,
                                                final DialogInterface.OnClickListener mListener) {
        // The analytics event is recorded before the dialog appears, so it counts openings, not
        // confirmations.
        EventAgent.onEvent("73");
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(R.string.logout_title);
        dialog.setMessage(R.string.logout_content);
        // Only confirm reaches mListener; cancel only dismisses.
        dialog.setConfirm(R.string.butn_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onClick(dialog, which);
                }
            }
        });
        dialog.setCancel(R.string.butn_cancel, null);
        dialog.show();

    }

    /**
     * 设置布丁的音量
     */
    public static void setPuddingVolume(final Context context, final double volume,
                                            final OnPuddingVolume listener) {
        // Builds a changeMasterVolume command for the master currently selected in AccountUtil.
        JuanHttpMasterCmd masterCmd = new JuanHttpMasterCmd();
        ChangeVolumeData data = new ChangeVolumeData();
        data.setMainctl(AccountUtil.getCurrentMasterId());
        data.setVolume(volume);
        masterCmd.setAction("VoiceServer/changeMasterVolume");
        masterCmd.setData(data);

        ApiHelper apiHelper = ApiHelper.getInstance();
        apiHelper.sendMasterCmd(masterCmd, new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                // On success, the stored master detail gets the new volume before the listener
                // runs, so a listener that reads AccountUtil.getCurrentMaster already sees it.
                Toaster.show("设置音量成功");
                //更新本地保存的声音值
                MasterDetail md = AccountUtil.getCurrentMaster();
                md.setVolume(volume);
                AccountUtil.setMasterDetail(md);

                if(listener!=null){
                    listener.onSuccess(volume);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The failure toast uses VolleyErrorHelper's message, with a fixed fallback text,
                // and then onFailed runs.
                Toaster.show(VolleyErrorHelper.getMessage(context, error, "设置音量失败"));
                if(listener!=null){
                    listener.onFailed();
                }
            }
        });
    }


    /**
     * Callback for setPuddingVolume: onSuccess is called from the Volley success listener with the
     * requested volume, and onFailed is called from the error listener.
     */
    public interface OnPuddingVolume{
       public void  onSuccess(double volume);
       public void  onFailed();
    }


    public static String getFromAssets(Context context,String fileName){
        String result = "";
        try {
            // The buffer is sized from available(), and a single read call fills it; the bytes are
            // decoded with the platform default charset. Any failure, including a missing asset,
            // returns "".
            InputStream in = context.getResources().getAssets().open(fileName);
            //获取文件的字节数
            int lenght = in.available();
            //创建byte数组
            byte[]  buffer = new byte[lenght];
            //将文件中的数据写到字节数组中
            in.read(buffer);
            result = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static  int getBabyAgeFromMasterDetail(String typeAge){
        // Reads the last character of typeAge as a single digit, so "age3" gives 3; an empty
        // string or a last character that is not a digit gives the default 1.
        int result = 1;
        if(!TextUtils.isEmpty(typeAge)){
            int length =  typeAge.length();
            if(length>0){
                try {
                    result = Integer.parseInt(String.valueOf(typeAge.charAt(length-1)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static FilterResourceBaseAdapter.FilterContentItem getFilterSourceAgeItemFromId(int id, List<FilterResourceBaseAdapter.FilterContentItem> dataList){
        if(dataList!=null){
            // Linear search that returns the first item whose id matches, or null.
            for(FilterResourceBaseAdapter.FilterContentItem item : dataList){
                if(id == item.getId()){
                    return item;
                }
            }
        }
        return null;
    }


    public static HomePageModulesSelectRsp.HomePageSelectModeles getModules(int age, List<HomePageModulesSelectRsp.HomePageSelectModeles> list){
        if(list!=null){
            // The same linear search, keyed by getIntegerAge; null when the list is null or holds
            // no match.
            for(HomePageModulesSelectRsp.HomePageSelectModeles item : list){
                if(age == item.getIntegerAge()){
                    return item;
                }
            }
        }
        return null;

    }

    public static List<FilterResourceBaseAdapter.FilterContentItem> getFilterAges(List<HomePageModulesSelectRsp.HomePageSelectModeles> list){
        // Creates one filter item per module, pairing its integer age with its title; null input
        // gives an empty list.
        List<FilterResourceBaseAdapter.FilterContentItem> result = new ArrayList<FilterResourceBaseAdapter.FilterContentItem>();
        if(list!=null){
            for(HomePageModulesSelectRsp.HomePageSelectModeles item : list){
                result.add(new FilterResourceBaseAdapter.FilterContentItem(item.getIntegerAge(),item.getTitle()));
            }
        }
        return result;

    }

    public static boolean activity(Activity activity){
        // True means the activity cannot be used, because it is null or finishing; callers return
        // early when it is true.
        if(null == activity || activity.isFinishing()){
            return true;
        }
        return false;
    }

    public static BabyAdvice getBabyAdviveBean(Context context){
        // Parses the bundled json/baby.json asset on every call; nothing is cached.
        return JsonUtil.getObject(getFromAssets(context,"json/baby.json"), BabyAdvice.class);
    }

    public static String getBabyAdvice(Context context,int masterDetailAge){
        BabyAdvice bean = getBabyAdviveBean(context);
        if(bean!=null){
            // Ages above 73 are clamped to 73. The age map turns the age text into a key, and that
            // key selects the text in the advice map. Example: age 80 looks up "73". "" is
            // returned when either lookup misses.
            int age = Math.min(masterDetailAge,73);
            if(bean.getAge()!=null && bean.getAge().containsKey(age+"")){
                String value = bean.getAge().get(age+"");
                if(bean.getAdvice()!=null && bean.getAdvice().containsKey(value)){
                    return bean.getAdvice().get(value);
                }
            }
        }
        return "";
    }

    /**
     * 设计开始播放
     * @param activity
     * @param homePageCenterData
     */
    public static void startPlayStatus(final Activity activity, final HomePageCenterData homePageCenterData){
        if(Util.activity(activity)){
            return;
        }
        // act picks the action, compared ignoring case. "play" sends a command to the master;
        // "morningcall" and "bedtime" open their screens; "inter_story" opens the interactive
        // story list; "cate", "tag" and "leaf" open the play list; any other value offers an app
        // update.
        String act = homePageCenterData.getAct();
        if ("play".equalsIgnoreCase(act)) {
            // isPlayingCommand blocks a second play request until the response or error of the
            // first clears it; the flag is static, so it applies across every screen.
            if (isPlayingCommand) {
                Toaster.show(R.string.operater_too_offen);
                return;
            }
            // The flag is set before the request is sent; ids 8001 to 8003 then log their own
            // analytics events, and other ids log none.
            isPlayingCommand = true;
            //埋点
            if(8001 == homePageCenterData.getId()){
                EventAgent.onEvent("168");
            }else if(8002 == homePageCenterData.getId()){
                EventAgent.onEvent("169");
            }else if(8003 == homePageCenterData.getId()){
                EventAgent.onEvent("170");
            }
            // The command carries the home-page item id and the current master id.
            SendHomePageCommand request = new SendHomePageCommand();
            request.setActid(homePageCenterData.getId());
            request.setMainctl(AccountUtil.getCurrentMasterId());
            ApiHelper.getInstance().sendHomePageCommand(request, new Response.Listener<JuanRspData>() {
                @Override
                public void onResponse(JuanRspData response) {
                    isPlayingCommand = false;

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The flag is cleared before the finishing check, so a closed screen does not
                    // leave play requests blocked.
                    isPlayingCommand = false;
                    if(Util.activity(activity)){
                        return;
                    }
                    Toaster.show(VolleyErrorHelper.getMessage(activity,error,activity.getString(R.string.play_failed,homePageCenterData.getTitle())));
                }
            });
        } else if("morningcall".equalsIgnoreCase(act)){
            EventAgent.onEvent("152");
            MorningCallActivity.launch(activity);
        }else if("bedtime".equalsIgnoreCase(act)){
            EventAgent.onEvent("159");
            NightCallActivity.launch(activity);
        }
        //进入互动故事block
        else if("inter_story".equalsIgnoreCase(act)){
            //互动故事
            EventAgent.onEvent("171");
            //进入互动故事列表页面
            InteractiveStoryListActivity.intent(homePageCenterData.getId(), homePageCenterData.getTitle());
        }
        //进入播放列表
        else if("cate".equalsIgnoreCase(act) || "tag".equalsIgnoreCase(act) || "leaf".equalsIgnoreCase(act)){
            IntentUtil.startPlayListActivity(activity,homePageCenterData);
        }
        else{
            //不支持的类型，引导升级应用
            DialogUtil.showGuideUpdateAppDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AboutMeActivity.launch(activity);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    public static void checks(){
        // Runs on a new thread to keep the network call off the caller's thread. It sends a POST
        // with no body, using 10-second connect and read timeouts and no redirect following. For a
        // 200 or 302 answer, it logs the elapsed time and the first line of the body; other codes
        // only end the thread, and I/O errors are printed.
        new  Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream in = null;
                BufferedReader reader = null;
                try {
                    URL url = new URL("https://access.service.example/check");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setInstanceFollowRedirects(false);
                    long startTime = System.currentTimeMillis();
                    MLog.logi("http"," https://access.service.example/check startTime  = "+startTime);
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK||responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                        long endTime = System.currentTimeMillis();
                        MLog.logi("http"," https://access.service.example/check endTime  = "+endTime+"   usedTime = "+(endTime-startTime));
                        in =  connection.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(in));
                        MLog.logi("http"," https://access.service.example/check result  = "+reader.readLine());

                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    // The reader and the stream are closed before the connection is disconnected.
                    try {
                        if(reader!=null){
                            reader.close();
                        }
                        if(in!=null){
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if(connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * 是否可以执行操作后的动画
     */
    public static boolean canAnimationShowOperation(){
        // True only when the stored count equals OPERATION_ONE_TIMES; a count of OPERATION_NEW or
        // OPERATION_ONE_MORE_TIMES gives false.
        return SharedPreferencesUtil.getOperationShowTimes() == Util.OPERATION_ONE_TIMES;
    }

    /**
     * 判断是否第一次操作
     * @return
     */
    public static boolean hasNoShowOperation(){
        // True only while the stored count equals OPERATION_NEW.
        return SharedPreferencesUtil.getOperationShowTimes() == Util.OPERATION_NEW;
    }
    /**
     * 重置操作的次数
     */
    public static void resetOperationAnimationTiems(){
        // Storing OPERATION_NEW makes hasNoShowOperation true again.
        SharedPreferencesUtil.setOperationShowTiems(OPERATION_NEW);
    }

    /**
     * 保存被操作的次数
     * @param times
     */
    public static void setOperationAnimationTiems(int times){
        // The value is stored as given, without checking that it is one of the three OPERATION
        // constants.
        SharedPreferencesUtil.setOperationShowTiems(times);
    }

    public static boolean isNeedReducedVoice() {
        boolean isReducedVoice = false;
        // The result comes entirely from handlePhoneModel.
        isReducedVoice = handlePhoneModel();
        return isReducedVoice;
    }

    public static boolean handlePhoneModel() {
        // BRAND is only logged; matching uses MODEL alone, upper-cased and trimmed.
        String osbrand = android.os.Build.BRAND.toUpperCase().trim();
        String model = android.os.Build.MODEL.toUpperCase().trim();

        MLog.logi("osbrand = " + osbrand + " model = " + model);
        Log.i("test", "osbrand = " + osbrand + " model = " + model);

        boolean isModel = false;
        // Reads the "model" array from the json/phone_model.json asset and compares each entry,
        // upper-cased and trimmed, with the device model. If the asset is missing, getFromAssets
        // returns "", and new JSONObject throws JSONException, which leaves the result false.
        String assetsStr = Util.getFromAssets(GlobalApplication.mApp, "json/phone_model.json");
        try {
            JSONObject jObj = new JSONObject(assetsStr);
            if (jObj.has("model")) {
                JSONArray perms = jObj.optJSONArray("model");
                if (perms != null) {
                    int permsSize = perms.length();

                    for (int i = 0; i < permsSize; i++) {
                        String item = perms.optString(i).toUpperCase().trim();
                        if (TextUtils.equals(item, model)) {
                            isModel = true;
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isModel;
    }
}
