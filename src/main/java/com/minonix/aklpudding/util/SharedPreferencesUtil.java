/*
 * Reads and writes the app's persisted settings as key/value pairs in one Android
 * SharedPreferences file. Each typed pair, such as setFloatingX and getFloatingX, delegates to one
 * of eight generic helpers at the bottom. Those helpers open the same private file through
 * GlobalApplication.mApp on every call, and every setter commits before returning. Getters pass a
 * default that is returned whenever the key has never been written. A few entries use keys built
 * at run time: one key per family id, and one per master id taken from AccountUtil.
 */
package com.minonix.aklpudding.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;

public class SharedPreferencesUtil
{
    /**
     * All values share this one private file, so renaming it leaves values already saved
     * unreachable to every getter.
     */
    private static String prefsName = "common";
    /**
     * Each key string is exactly what is stored on disk. Editing one makes values saved under the
     * old string unreachable, and the matching getter then falls back to its default.
     */
    private static String lastHeartbeatCheckKey = "KEY_LAST_HEARTBEAT_CHECK";
    private static String healthScoreKey = "KEY_HEALTH_SCORE";
    private static String isHealthedKey = "KEY_IS_HEALTHED";
    private static String floatingKey = "KEY_FLOATING";
    private static String atHomeKey = "KEY_AT_HOME";
    private static String floatingXKey = "KEY_FLOATING_X";
    private static String floatingYKey = "KEY_FLOATING_Y";
    private static String masterInitDayKey = "KEY_MASTER_INIT_DAY";
    private static String playerWidthKey = "KEY_PLAYER_WIDTH";
    private static String playerHeightKey = "KEY_PLAYER_HEIGHT";
    private static String currSkillIdKey = "KEY_CURR_SKILL_ID";
    private static String downloadResKey = "KEY_DOWNLOAD_RES";
    private static String animConfigVersionCodeKey = "KEY_ANIM_CONFIG_VERSION_CODE";
    private static String animDownloadUrlKey = "KEY_ANIM_DOWNLOAD_URL";
    private static String appNeedUpdateKey = "KEY_APP_NEED_UPDATE";
    private static String animDownErrorKey = "KEY_ANIM_DOWN_ERRRO";
    private static String msgFirstIdKey = "KEY_MSG_FIRST_ID";
    private static String keyboardHeightKey = "KEY_KEYBOARD_HEIGHT";
    private static String masterVersionHasNewKey = "KEY_MASTER_VERSION_HAS_NEW";
    private static String settingShowVersionKey = "KEY_SETTING_SHOW_VERSION";
    private static String masterVersionKey = "KEY_MASTER_VERSION";
    private static String masterHasGrowthDataKey = "KEY_MASTER_HAS_GROWTH_DATA";
    private static String operationIdKey = "KEY_OPERATION_ID";
    private static String masterPlayKey = "KEY_MASTER_PLAY";
    /**
     * Used only as a prefix: the real key is this string with a family id appended, giving each
     * family its own stored id.
     */
    private static String familyDynamicsFirstIdKey = "KEY_FAMILY_DYNAMICS_FIRST_ID";
    private static String operationAutoShowKey = "KEY_OPERATION_AUTO_SHOWD";
    private static String masterDetailLoadFinishKey = "KEY_MASTER_DETAIL_API_LOAD_FINISH";
    private static String ttsNewResponseKey = "KEY_TTS_NEW_RESPONSE";

    public static void setCurrSkillId(int currSkillId)
    {
        setIntValue(currSkillIdKey, currSkillId);
    }

    public static int getCurrSkillId(int defValue)
    {
        return getIntValue(currSkillIdKey, defValue);
    }

    public static void setPlayerWidth(int width)
    {
        setIntValue(playerWidthKey, width);
    }

    public static int getPlayerWidth(int defValue)
    {
        return getIntValue(playerWidthKey, defValue);
    }

    public static void setPlayerHeight(int height)
    {
        setIntValue(playerHeightKey, height);
    }

    public static int getPlayerHeight(int defValue)
    {
        return getIntValue(playerHeightKey, defValue);
    }

    public static void setMasterInitDay(String currentDate)
    {
        setStringValue(masterInitDayKey, currentDate);
    }

    public static String getMasterInitDay(String defValue)
    {
        return getStringValue(masterInitDayKey, defValue);
    }

    public static void setFloatingX(int x)
    {
        setIntValue(floatingXKey, x);
    }

    public static int getFloatingX(int defValue)
    {
        return getIntValue(floatingXKey, defValue);
    }

    public static void setFloatingY(int y)
    {
        setIntValue(floatingYKey, y);
    }

    public static int getFloatingY(int defValue)
    {
        return getIntValue(floatingYKey, defValue);
    }

    public static void setLaskHeartbeat(long lastTime)
    {
        setLongValue(lastHeartbeatCheckKey, lastTime);
    }

    /**
     * Returns 0 when no heartbeat time has ever been stored.
     */
    public static long getLaskHeartbeat()
    {
        return getLongValue(lastHeartbeatCheckKey, 0);
    }

    /**
     * Writing a score also sets the healthed flag. This lets isHealthed tell a stored score of 0
     * apart from the default 0 that getHealthScore returns when nothing was saved.
     */
    public static void setHealthScore(int score)
    {
        setIntValue(healthScoreKey, score);
        setBooleanValue(isHealthedKey, true);
    }

    public static int getHealthScore()
    {
        return getIntValue(healthScoreKey, 0);
    }

    public static void setFloating(boolean isShow)
    {
        setBooleanValue(floatingKey, isShow);
    }

    /**
     * Defaults to true, so the floating view counts as shown until setFloating(false) has been
     * stored.
     */
    public static boolean getFloating()
    {
        return getBooleanValue(floatingKey, true);
    }

    public static void setAtHome(boolean isAtHome)
    {
        setBooleanValue(atHomeKey, isAtHome);
    }

    public static boolean isAtHome()
    {
        return getBooleanValue(atHomeKey, false);
    }

    public static boolean isHealthed()
    {
        return getBooleanValue(isHealthedKey, false);
    }

    public static boolean isDownloadDialogShowed()
    {
        return getBooleanValue(downloadResKey, false);
    }

    public static void setDownloadDialogShow(boolean isShowed)
    {
        setBooleanValue(downloadResKey, isShowed);
    }

    /**
     * A null or empty code is ignored, so the previous value is kept rather than cleared.
     */
    public static void setAnimConfigVersioncode(String versioncode)
    {
        if (!TextUtils.isEmpty(versioncode))
        {
            setStringValue(animConfigVersionCodeKey, versioncode);
        }
    }

    /**
     * Returns "0" when no code has been stored yet.
     */
    public static String getAnimConfigVersioncode()
    {
        return getStringValue(animConfigVersionCodeKey, "0");
    }

    /**
     * The same guard applies here: empty input leaves the stored url unchanged.
     */
    public static void setAnimDownloadConfigUrl(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            setStringValue(animDownloadUrlKey, url);
        }
    }

    public static String getAnimDownloadConfigUrl()
    {
        return getStringValue(animDownloadUrlKey, "");
    }

    public static boolean getNeedUpdate()
    {
        return getBooleanValue(appNeedUpdateKey, false);
    }

    public static void setNeedUpdate(boolean needUpdate)
    {
        setBooleanValue(appNeedUpdateKey, needUpdate);
    }

    public static boolean getAnimDownError()
    {
        return getBooleanValue(animDownErrorKey, false);
    }

    public static void setAnimDownError(boolean hasError)
    {
        setBooleanValue(animDownErrorKey, hasError);
    }

    public static void setMsgFirstId(int msgFirstId)
    {
        setIntValue(msgFirstIdKey, msgFirstId);
    }

    public static int getMsgFirstId()
    {
        return getIntValue(msgFirstIdKey, 0);
    }

    /**
     * For example, eseeid "abc" gives the key KEY_FAMILY_DYNAMICS_FIRST_ID followed by "abc". A
     * null eseeid is concatenated as the text "null".
     */
    public static void setFamilyDynamicsFirstId(String eseeid, int dynamicsFirstId)
    {
        setIntValue((familyDynamicsFirstIdKey + eseeid), dynamicsFirstId);
    }

    public static int getFamilyDynamicsFirstId(String eseeid)
    {
        return getIntValue(familyDynamicsFirstIdKey + eseeid, 0);
    }

    public static void setKeyboardHeight(int keyboardHeight)
    {
        setIntValue(keyboardHeightKey, keyboardHeight);
    }

    /**
     * The fallback is read from the keyboard_height dimension on every call and converted to
     * pixels for the current display.
     */
    public static int getKeyboardHeight()
    {
        return getIntValue(keyboardHeightKey, GlobalApplication.mApp.getResources().getDimensionPixelSize(R.dimen.keyboard_height));
    }

    public static void setMasterVersionHasNew(boolean hasNew)
    {
        setBooleanValue(masterVersionHasNewKey, hasNew);
    }

    public static boolean isMasterVersionHasNew()
    {
        return getBooleanValue(masterVersionHasNewKey, false);
    }

    /**
     * Only ever stores true; nothing in this class sets the flag back to false.
     */
    public static void setSettingShowVersion()
    {
        setBooleanValue(settingShowVersionKey, true);
    }

    public static boolean isSettingShowVersion()
    {
        return getBooleanValue(settingShowVersionKey, false);
    }

    public static void setMasterVersion(String masterVersion)
    {
        setStringValue(masterVersionKey, masterVersion);
    }

    public static String getMasterVersion()
    {
        return getStringValue(masterVersionKey, "1.0.0.0");
    }

    public static boolean getMasterPlay()
    {
        return getBooleanValue(masterPlayKey, false);
    }

    public static void setMasterPlay(boolean isMasterPlay)
    {
        setBooleanValue(masterPlayKey, isMasterPlay);
    }

    /**
     * The key is the current master id itself, with no prefix, so each master keeps its own start
     * time in the same file as the fixed keys.
     */
    public static void setMasterUpdingStartTime(long startTime)
    {
        setLongValue(AccountUtil.getCurrentMasterId(), startTime);
    }

    /**
     * Returns -1 both when nothing was stored and after a reset, because the resets write -1.
     */
    public static long getMasterUpdingStartTime()
    {
        return getLongValue(AccountUtil.getCurrentMasterId(), -1l);
    }

    public static void resetMasterUpdateingTime()
    {
        setMasterUpdingStartTime(-1l);
    }

    /**
     * Writes -1 under an explicit id. Passed the current master id, this has the same effect as
     * the no-argument reset.
     */
    public static void resetMasterUpdateingTime(String deviceId)
    {
        setLongValue(deviceId, -1l);
    }

    public static int getOperationShowTimes()
    {
        return getIntValue(operationAutoShowKey, 0);
    }

    public static void setOperationShowTiems(int times)
    {
        // Stores the count as given; any incrementing is left to the caller.
        setIntValue(operationAutoShowKey, times);
    }

    public static boolean getMasterDetailLoaded()
    {
        return getBooleanValue(masterDetailLoadFinishKey, false);
    }

    public static void setMasterDetailLolded(boolean isLoaded)
    {
        setBooleanValue(masterDetailLoadFinishKey, isLoaded);
    }

    public static void setMasterDetailHasGrowthData(boolean hasGrowthData)
    {
        setBooleanValue(masterHasGrowthDataKey, hasGrowthData);
    }

    public static boolean getMasterDetailHasGrowthData()
    {
        return getBooleanValue(masterHasGrowthDataKey, false);
    }

    public static String getOperstionId()
    {
        return getStringValue(operationIdKey, "");
    }

    public static void setOperstionId(String operationId)
    {
        setStringValue(operationIdKey, operationId);
    }

    public static String getTtsNewResponseJson()
    {
        return getStringValue(ttsNewResponseKey, "");
    }

    public static void setTtsNewResponseJson(String json)
    {
        setStringValue(ttsNewResponseKey, json);
    }

    /**
     * Every helper fetches the preferences through GlobalApplication.mApp, so that field must be
     * non-null before the first call.
     */
    public static boolean getBooleanValue(String key, boolean defValue)
    {
        SharedPreferences prefs = GlobalApplication.mApp.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // If the key holds a value of another type, getBoolean throws ClassCastException instead
        // of returning the default.
        return prefs.getBoolean(key, defValue);
    }

    public static void setBooleanValue(String key, boolean value)
    {
        SharedPreferences prefs = GlobalApplication.mApp.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes the change to disk before returning, on the calling thread. Its success
        // flag is discarded.
        editor.commit();
    }

    public static void setIntValue(String key, int value)
    {
        SharedPreferences prefs = GlobalApplication.mApp.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntValue(String key, int defValue)
    {
        SharedPreferences prefs = GlobalApplication.mApp.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getInt(key, defValue);
    }

    public static void setLongValue(String key, long value)
    {
        SharedPreferences prefs = GlobalApplication.mApp.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLongValue(String key, long defValue)
    {
        SharedPreferences prefs = GlobalApplication.mApp.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getLong(key, defValue);
    }

    public static void setStringValue(String key, String value)
    {
        SharedPreferences prefs = GlobalApplication.mApp.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Storing a null string removes the key, so the matching getter then returns its default.
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringValue(String key, String defValue)
    {
        SharedPreferences prefs = GlobalApplication.mApp.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }

}
