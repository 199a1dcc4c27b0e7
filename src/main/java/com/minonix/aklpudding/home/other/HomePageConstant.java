/*
 * Shared constants for the home page: module ids, the config cache directory and defaults for
 * update checks, broadcast action strings, preference keys and time intervals.
 */
package com.minonix.aklpudding.home.other;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.util.Util;

import java.io.File;

public class HomePageConstant {
    public static final int HOMEPAGE_AIR_ID = 8001;
    public static final int HOMEPAGE_WEATHER_ID = 8002;
    public static final int HOMEPAGE_TODAY_ID = 8003;

    /**
     * Computed once, when the class is first initialized, from GlobalApplication.mApp at that
     * moment.
     */
    public static final String HOMEPAGE_BASE_CONFIG_FILE_CACHE_DIR = Util.getFileDirPath(GlobalApplication.mApp) + File.separator + "homepage";
    /**
     * Defaults for the home page config update check: version name, file name and version code 0.
     */
    public static final String HOMEPAGE_CHECK_UPDATE_DEFAULT_VNAME = "1.0.0.0";
    public static final String HOMEPAGE_CHECK_UPDATE_DEFAULT_FILENAME = "app.homepage.0";
    public static final int HOMEPAGE_CHECK_UPDATE_DEFAULT_VCODE = 0;

    //音量分母
    public static final double VOLUME_DENOMINATOR = 1;

    /**
     * Each broadcast action's value is the same text as its constant name.
     */
    public static final String BROADCAST_UPDATE_HOMEPAGECENTER_FRAGMENT = "BROADCAST_UPDATE_HOMEPAGECENTER_FRAGMENT";

    public static final String BROADCAST_HOMEPAGE_TOOGLE = "BROADCAST_HOMEPAGE_TOOGLE";

    public static final String BROADCAST_REFRESH_HOMEPAGE_CENTER_DATA = "BROADCAST_REFRESH_HOMEPAGE_CENTER_DATA";

    public static final String REFRESH_CENTER_WITH_DOWNLOAD_DATA = "REFRESH_CENTER_WITH_DOWNLOAD_DATA";

    public static final String BROADCAST_STATE_CHANGE_PUSH_INCOMING = "BROADCAST_STATE_CHANGE_PUSH_INCOMING";

    public static final String BROADCAST_GUIDE_SHOWED = "BROADCAST_GUIDE_SHOWED";

    public static final String BROADCAST_REFRESH_PLAY_LIST = "BROADCAST_REFRESH_PLAY_LIST";

    public static final String HOMEPAGE_CURRENT_PLAYING_RESOURCE = "HOMEPAGE_CURRENT_PLAYING_RESOURCE";
    public static final String HOMEPAGE_CURRENT_PLAYING_RESOURCE_CONTENT = "HOMEPAGE_CURRENT_PLAYING_RESOURCE_CONTENT";
    public static final String HOMEPAGE_CURRENT_STOPED_RESOURCE = "HOMEPAGE_CURRENT_STOPED_RESOURCE";

    /**
     * Preference key prefixes for the home page.
     */
    public static final String HOMEPAGE_SP_KEY_PRE = "homepage_sp";
    public static final String HOMEPAGE_KEY_LAST_CHECK_TIME_PRE = "homepage_key_last_check_update_pre";
    public static final String HOMEPAGE_KEY_CLEAR_CHANGE_VOCIE_FILE_DURATION = "HOMEPAGE_KEY_CLEAR_CHANGE_VOCIE_FILE_DURATION";
    /**
     * Separator used when joining or splitting update-check values.
     */
    public static final String HOMEPAGE_CHECK_UPDATE_SPILTER = ",";
    public static final String HOMEPAGE_ASSETS_CONFIG_FILE = "json/homepage.json";
    /**
     * 5 * 1000 = 5,000 ms.
     */
    public static final int HOMEPAGE_PLAY_STATE_DURATION = 5 * 1000;
    public static final long CHECK_UPDATE_DURATION = 0;
    /**
     * 48 * 60 * 60 * 1000 = 172,800,000 ms; the L suffix makes the product a long.
     */
    public static final long CLEAR_CHANGE_VOCIE_FILE_DURATION = 48 * 60 * 60 * 1000L;//变声音的文件清理频率

    public static final String SP_MORNIGCALL_NEED_SHOW = "SP_MORNIGCALL_NEED_SHOW";
    public static final String SP_BEDTIME_NEED_SHOW = "SP_BEDTIME_NEED_SHOW";
    public static final String SP_INTERACTIVE_STORY_SHOW = "SP_INTERACTIVE_STORY_SHOW";
}
