/*
 * Keeps the signed-in account and its masters in storage handled by SerialUtil, and fronts several
 * other cached maps the same way. Each query rereads LoginData through getLoginData; each change
 * edits the master list of that object and writes it back with setLoginData. The current master is
 * the first entry whose used flag is set, and getCurrentMaster falls back to the first entry and
 * marks it used, so a read can write. Saves go through saveMasterDetail, which keeps an existing
 * entry's used flag and makes a new entry current. Per-master caches are maps keyed by master id.
 */
package com.minonix.aklpudding.util;

import android.text.TextUtils;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.configwifi.data.BabyInfoData;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsEntity;
import com.minonix.aklpudding.gallery.entity.PuddingCloudImageEntity;
import com.minonix.aklpudding.model.Device;
import com.minonix.aklpudding.model.Folder;
import com.minonix.aklpudding.model.data.InfoItem;
import com.minonix.aklpudding.model.data.LoginData;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.model.data.MsgData;
import com.minonix.aklpudding.model.data.ResponseListData;
import com.minonix.aklpudding.model.data.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 账户工具类
 */
public class AccountUtil {
    /**
     * 是否包含主人信息
     *
     * @param masterId 主人id
     *
     * @return 结果
     */
    public static boolean containsMaster(final String masterId) {
        // False when there is no login data, no masters or an empty id; null entries are skipped
        // and the scan stops at the first id that equals masterId.
        boolean isContains = false;
        LoginData loginData = getLoginData();
        if (loginData != null && loginData.getMasters() != null && !loginData.getMasters().isEmpty() && !TextUtils.isEmpty(masterId)) {
            Iterator<MasterDetail> iterator = loginData.getMasters().iterator();
            while (iterator.hasNext()) {
                MasterDetail masterDetail = iterator.next();
                if (masterDetail != null && masterId.equals(masterDetail.getId())) {
                    isContains = true;
                    break;
                }
            }
        }
        return isContains;
    }

    /**
     * 是否是单个主人的
     *
     * @return 结果
     */
    public static boolean isSingleMaster() {
        // Zero counts as single, so an account with no masters gives true; two non-null masters
        // give false.
        int masterCount = getMasterCount();
        return masterCount == 0 || masterCount == 1;
    }

    /**
     * 获取主人数量
     *
     * @return 主人数量
     */
    public static int getMasterCount() {
        // Counts only non-null entries, so a list of one master and one null gives 1.
        int masterCount = 0;
        LoginData loginData = getLoginData();
        if (loginData != null && loginData.getMasters() != null && !loginData.getMasters().isEmpty()) {
            Iterator<MasterDetail> iterator = loginData.getMasters().iterator();
            while (iterator.hasNext()) {
                MasterDetail masterDetail = iterator.next();
                if (masterDetail != null) {
                    masterCount++;
                }
            }
        }
        return masterCount;
    }

    /**
     * 根据id到获取主人信息
     *
     * @param masterId 主人id
     *
     * @return 主人信息
     */
    public static MasterDetail getMasterById(final String masterId) {
        // Returns the first entry with a non-empty id equal to masterId; null for an empty id, no
        // login data, no masters or no match.
        MasterDetail masterDetail = null;
        if (!TextUtils.isEmpty(masterId)) {
            LoginData loginData = getLoginData();
            if (loginData != null) {
                ArrayList<MasterDetail> masters = loginData.getMasters();
                if (masters != null && !masters.isEmpty()) {
                    Iterator<MasterDetail> iterator = masters.iterator();
                    while (iterator.hasNext()) {
                        masterDetail = iterator.next();
                        if (masterDetail != null && !TextUtils.isEmpty(masterDetail.getId()) && masterDetail.getId().equals(masterId)) {
                            return masterDetail;
                        }
                    }
                    return null;
                }
            }
        }
        return masterDetail;
    }

    /**
     * 根据id到获取主人名称，名称为空时返回id
     *
     * @param masterId 主人id
     *
     * @return 主人名称
     */
    public static String getMasterNameById(final String masterId) {
        // Same search as getMasterById but yields the name, falling back to the id when the name
        // is empty: id "a" with an empty name gives "a". Null when no entry matches.
        String masterName = null;
        if (!TextUtils.isEmpty(masterId)) {
            LoginData loginData = getLoginData();
            if (loginData != null) {
                ArrayList<MasterDetail> masters = loginData.getMasters();
                if (masters != null && !masters.isEmpty()) {
                    Iterator<MasterDetail> iterator = masters.iterator();
                    MasterDetail masterDetail;
                    while (iterator.hasNext()) {
                        masterDetail = iterator.next();
                        if (masterDetail != null && !TextUtils.isEmpty(masterDetail.getId()) && masterDetail.getId().equals(masterId)) {
                            masterName = masterId;
                            if (!TextUtils.isEmpty(masterDetail.getName())) {
                                masterName = masterDetail.getName();
                            }
                            return masterName;
                        }
                    }
                    return null;
                }
            }
        }
        return masterName;
    }

    /**
     * 获取当前宝宝的id
     *
     * @return 当前宝宝的id
     */
    public static String getCurrentMasterId() {
        MasterDetail masterDetail = getCurrentMaster();
        return masterDetail != null ? masterDetail.getId() : null;
    }

    /**
     * 获取当前主人信息
     *
     * @return 当前主人信息
     */
    public static MasterDetail getCurrentMaster() {
        // Scans a copy of the master list in order and returns the first entry marked used.
        MasterDetail currMaster = null;
        LoginData loginData = getLoginData();
        if (loginData != null) {
            ArrayList<MasterDetail> masterList = loginData.getMasters();
            if (masterList != null && !masterList.isEmpty()) {
                ArrayList<MasterDetail> temp = new ArrayList<>();
                temp.addAll(masterList);
                Iterator<MasterDetail> iterator = temp.iterator();
                while (iterator.hasNext()) {
                    currMaster = iterator.next();
                    MLog.logd("AccountUtil", "getCurrentMaster masterId:" + currMaster.getId() + ";isUsed:" + currMaster.isUsed());
                    if (currMaster.isUsed()) {
                        return currMaster;
                    }
                }
                // No entry is marked used, so the first entry becomes current and
                // setCurrentMasterId saves that; this getter can therefore write login data.
                currMaster = masterList.get(0);
                setCurrentMasterId(currMaster.getId());
            }
        }
        return currMaster;
    }

    /**
     * 获取当前宝宝的年龄
     *
     * @return 年龄
     */
    public static int getMasterBabyAge() {
        MasterDetail masterDetail = getCurrentMaster();
        // Defaults to age 1 when there is no current master.
        return masterDetail != null ? masterDetail.getAaeAge() : 1;
    }

    /**
     * 当前宝宝是否可用
     */
    public static boolean isCurrentMasterEnable() {
        MasterDetail masterDetail = getCurrentMaster();
        // False when there is no current master.
        return !(masterDetail == null) && masterDetail.isEnabled();
    }

    /**
     * 删除主人
     *
     * @param masterDetail 主人信息
     */
    public static boolean delMasterDetail(MasterDetail masterDetail) {
        // Removes by MasterDetail.equals, writes login data back only when an entry was removed,
        // and returns whether one was.
        boolean isDelSuccess = false;
        if (masterDetail != null) {
            LoginData loginData = getLoginData();
            if (loginData != null) {
                ArrayList<MasterDetail> masters = loginData.getMasters();
                if (masters != null && !masters.isEmpty()) {
                    isDelSuccess = masters.remove(masterDetail);
                    if (isDelSuccess) {
                        loginData.setMasters(masters);
                        AccountUtil.setLoginData(loginData);
                    }
                }
            }
        }
        return isDelSuccess;
    }

    /**
     * 根据id删除主人
     *
     * @param masterId 主人id
     */
    public static boolean delMasterByMcId(String masterId) {
        // The loop does not stop at a match, so with duplicate ids the last matching entry is the
        // one removed; login data is saved only on success.
        boolean isDelSuccess = false;
        if (!TextUtils.isEmpty(masterId)) {
            LoginData loginData = getLoginData();
            if (loginData != null) {
                ArrayList<MasterDetail> masters = loginData.getMasters();
                if (masters != null && !masters.isEmpty()) {
                    MasterDetail delMasterDetail = null;
                    Iterator<MasterDetail> iterator = masters.iterator();
                    while (iterator.hasNext()) {
                        MasterDetail masterDetail = iterator.next();
                        if (masterId.equals(masterDetail.getId())) {
                            delMasterDetail = masterDetail;
                        }
                    }
                    isDelSuccess = masters.remove(delMasterDetail);
                    if (isDelSuccess) {
                        loginData.setMasters(masters);
                        AccountUtil.setLoginData(loginData);
                    }
                }
            }
        }
        return isDelSuccess;
    }

    /**
     * 设置主人信息
     *
     * @param masterDetail 主人信息
     */
    public static void setMasterDetail(MasterDetail masterDetail) {
        // Always saves with enabled set to true, so any master passed through here becomes
        // enabled.
        saveMasterDetail(masterDetail, true);
    }

    /**
     * 保存主人信息
     *
     * @param masterDetail 主人信息
     * @param isEnable     是否可用
     */
    private static void saveMasterDetail(MasterDetail masterDetail, boolean isEnable) {
        // Does nothing when the detail or its id is missing or there is no login data.
        if (masterDetail != null && !TextUtils.isEmpty(masterDetail.getId())) {
            LoginData loginData = getLoginData();
            if (loginData != null) {
                ArrayList<MasterDetail> masters = loginData.getMasters();
                if (masters != null && !masters.isEmpty()) {
                    // indexOf relies on MasterDetail.equals to find the stored entry this one
                    // replaces.
                    int index = masters.indexOf(masterDetail);
                    if (index < 0) {
                        // 如果是新宝宝则默认使用
                        for (MasterDetail other : masters) {
                            if (other != null) {
                                other.setUsed(false);
                            }
                        }
                        masterDetail.setUsed(true);
                        masterDetail.setEnabled(isEnable);
                        masters.add(masterDetail);
                    } else {
                        // 保持原有的使用状态
                        boolean isUsed = masters.get(index).isUsed();
                        masterDetail.setUsed(isUsed);
                        masterDetail.setEnabled(isEnable);
                        // Replaces in place rather than appending, so list order, and with it the
                        // fallback to the first entry, stays unchanged.
                        masters.remove(index);
                        masters.add(index, masterDetail);
                    }
                    loginData.setMasters(masters);
                    AccountUtil.setLoginData(loginData);
                    // Also stores the master's baby info under its own id; see setBabyInfoData for
                    // when that clears the growth-data flag instead.
                    setBabyInfoData(masterDetail.getId(), masterDetail.getBabyinfo());
                } else {
                    // First master: made current and stored as a one-item list.
                    masterDetail.setUsed(true);
                    masterDetail.setEnabled(isEnable);
                    ArrayList<MasterDetail> list = new ArrayList<>();
                    list.add(masterDetail);
                    loginData.setMasters(list);
                    AccountUtil.setLoginData(loginData);
                }
            }
        }
    }

    /**
     * 设置当前主人的童年档案
     *
     * @param babyInfoData 童年档案
     */
    public static void setBabyInfoData(BabyInfoData babyInfoData) {
        // Targets the current master; when there is none, the id passed on is null.
        setBabyInfoData(getCurrentMasterId(), babyInfoData);
    }

    private static void setBabyInfoData(String masterId, BabyInfoData babyInfoData) {
        // Age is the gate: without it nothing is stored and the growth-data flag is cleared.
        if (babyInfoData != null && babyInfoData.getAge() != null) {
            SharedPreferencesUtil.setMasterDetailHasGrowthData(true);
            // Stored under the id of the master that supplied the data.
            BabyInfoData currData = getCurrentBabyInfoData(masterId);
            if (currData == null) {
                currData = new BabyInfoData();
            }
            // Copies five fields onto the stored record instead of replacing it, so any other
            // fields that record holds are kept.
            currData.setImg(babyInfoData.getImg());
            currData.setAge(babyInfoData.getAge());
            currData.setTips(babyInfoData.getTips());
            currData.setTags(babyInfoData.getTags());
            currData.setNickname(babyInfoData.getNickname());
            setCurrentBabyInfoData(masterId, currData);
        } else {
            SharedPreferencesUtil.setMasterDetailHasGrowthData(false);
        }
    }

    /**
     * Adds or replaces a device, matched by Device.equals, on the current master; a replaced
     * device keeps its list position. The master is then saved through setMasterDetail, which also
     * marks it enabled.
     */
    public static void setDevice(Device dev) {
        MasterDetail curMD = getCurrentMaster();
        if (curMD != null) {
            ArrayList<Device> devices = curMD.getDevices();
            // An empty list is swapped for a new one as well; either way the list is set back on
            // the master before saving.
            if (devices == null || devices.isEmpty()) {
                devices = new ArrayList<>();
            }
            int index = devices.indexOf(dev);
            if (index >= 0) {
                devices.remove(dev);
                devices.add(index, dev);
            } else {
                devices.add(dev);
            }
            curMD.setDevices(devices);
            setMasterDetail(curMD);
        }
    }

    /**
     * Removes the device by equals and saves the master even when nothing was removed; the result
     * is only logged.
     */
    public static void removeDevice(Device dev) {
        MasterDetail curMD = getCurrentMaster();
        if (curMD != null) {
            ArrayList<Device> devices = curMD.getDevices();

            if (devices == null || devices.isEmpty()) {
                devices = new ArrayList<>();
            }

            boolean isSuc = devices.remove(dev);

            MLog.logd("AccountUtil", "removeDevice:" + dev + "remove res:" + isSuc);

            curMD.setDevices(devices);
            setMasterDetail(curMD);

        }
    }

    /**
     * 设置某个宝宝的使用状态
     *
     * @param masterId 宝宝信息
     */
    public static void setCurrentMasterId(final String masterId) {
        // Marks entries whose id equals masterId as used and clears every other non-null entry,
        // then saves; an id with no match leaves all entries unused, so the next getCurrentMaster
        // falls back to the first entry.
        try {
            LoginData loginData = getLoginData();
            if (loginData != null && !TextUtils.isEmpty(masterId)) {
                ArrayList<MasterDetail> masters = loginData.getMasters();
                if (masters != null && !masters.isEmpty()) {
                    for (MasterDetail masterDetail : masters) {
                        if (masterDetail != null) {
                            if (TextUtils.equals(masterId, masterDetail.getId())) {
                                masterDetail.setUsed(true);
                                MLog.logd("AccountUtil", "setCurrentMasterId masterId:" + masterId + ";setUsed true");
                            } else {
                                MLog.logd("AccountUtil", "setCurrentMasterId masterId:" + masterId + ";setUsed false");
                                masterDetail.setUsed(false);
                            }
                        }
                    }
                    loginData.setMasters(masters);
                    AccountUtil.setLoginData(loginData);
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * 删除宝宝信息
     *
     * @param masterDetail 宝宝信息
     */
    public static void deleteMaster(MasterDetail masterDetail) {
        // Unlike delMasterDetail, it writes login data back even when nothing matched, and reports
        // no result.
        if (isLogin()) {
            LoginData loginData = getLoginData();
            ArrayList<MasterDetail> masters = loginData.getMasters();
            if (masters != null && !masters.isEmpty()) {
                masters.remove(masterDetail);
                loginData.setMasters(masters);
                AccountUtil.setLoginData(loginData);
            }
        }
    }

    /**
     * 获取userId
     *
     * @return userId
     */
    public static String getUserId() {
        // Empty string when not logged in.
        String userId = "";
        if (isLogin()) {
            LoginData loginData = getLoginData();
            if (loginData != null) {
                userId = loginData.getUserId();
            }
        }
        return userId;
    }

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    public static String getUserName() {
        // Empty string when not logged in.
        String userName = "";
        if (isLogin()) {
            LoginData loginData = getLoginData();
            if (loginData != null) {
                userName = loginData.getName();
            }
        }
        return userName;
    }

    /**
     * 获取当前操作人员
     *
     * @return 当前users
     */
    public static User getCurrentUser() {
        try {
            // Any failure on the way, such as no current master, no user list or a user without an
            // id, ends in null; getUserId rereads login data for each user checked.
            Iterator<User> iterator = getCurrentMaster().getUsers().iterator();
            while (iterator.hasNext()) {
                User user = iterator.next();
                if (user.getUserId().equals(getUserId())) {
                    return user;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static int getUserNum() {
        try {
            // Returns 0 when there is no current master or no users, including through the caught
            // exception.
            ArrayList<User> users = getCurrentMaster().getUsers();
            if (users != null && !users.isEmpty()) {
                return users.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static boolean isManager() {
        try {
            // False when getCurrentUser returns null, through the caught exception.
            return getCurrentUser().isManager();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 清空缓存账号数据
     */
    public static void clearCache() {
        // Writes null through SerialUtil, the same path as setLoginData.
        setLoginData(null);
    }

    /**
     * 设置缓存账号数据
     */
    public static void setLoginData(LoginData loginData) {
        SerialUtil.writeLoginData(loginData);
    }

    /**
     * 获取缓存账号数据
     *
     * @return 登陆信息
     */
    public static LoginData getLoginData() {
        return SerialUtil.readLoginData();
    }

    /**
     * 仅仅是检查userId是否存在
     *
     * @return 是否登陆成功
     */
    public static boolean isLogin() {
        // Logged in means stored login data with a non-empty user id.
        LoginData loginData = getLoginData();
        return loginData != null && !TextUtils.isEmpty(loginData.getUserId());
    }

    /**
     * 是否登陆过（仅仅是做是否登陆的判断）
     *
     * @return true  表示登陆成功
     * false 表示未登录
     */
    public static boolean isLoginFromCache() {
        // Same test as isLogin, but the data is read through SerialUtil.readLoginDataFromCache.
        LoginData loginData = SerialUtil.readLoginDataFromCache();
        return loginData != null && !TextUtils.isEmpty(loginData.getUserId());
    }

    /**
     * 判断当前账号是否 是当前宝宝关联的主账号
     *
     * @return true 是主账号    false不是主账号
     */
    public static boolean isCurrManager() {
        // Gives the same answer as isManager with explicit checks: false without a current master,
        // its users or a user id, or when the user is not in that list.
        MasterDetail currentMaster = getCurrentMaster();
        if (currentMaster == null) {
            return false;
        }
        boolean isMaNa = false;
        ArrayList<User> data = currentMaster.getUsers();
        if (data == null || data.isEmpty()) {
            return false;
        }

        String userId = getUserId();
        if (!TextUtils.isEmpty(userId)) {
            Iterator<User> iterator = data.iterator();

            while (iterator.hasNext()) {
                User user = iterator.next();
                if (userId.equals(user.getUserId())) {
                    return user.isManager();
                }
            }
        }
        return isMaNa;
    }

    /**
     * 设置各个主人的固件版本号
     *
     * @param version 固件版本号
     */
    public static void setMasterVersion(final String version) {
        try {
            // A null version is ignored; otherwise it is stored under the current master's id,
            // replacing any earlier value.
            if (version != null) {
                Map<String, String> masterVersionMap = getMasterVersions();
                if (masterVersionMap == null) {
                    masterVersionMap = new HashMap<>();
                }
                masterVersionMap.put(getCurrentMasterId(), version);
                saveMasterVersions(masterVersionMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前主人的固件版本号
     *
     * @return 当前主人的固件版本号
     */
    public static String getCurrentMasterVersion() {
        try {
            Map<String, String> masterVersionMap = getMasterVersions();
            // Null when no version map is stored or it is empty.
            return masterVersionMap != null && !masterVersionMap.isEmpty() ? masterVersionMap.get(getCurrentMasterId()) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前宝宝的说明
     */
    public static String getBabyTips() {
        MasterDetail masterDetail = getCurrentMaster();
        if (masterDetail != null) {
            // Returns the master's tips even when they are null; only a missing master gets the
            // resource text.
            return masterDetail.getTips();
        }
        return GlobalApplication.mApp.getString(R.string.try_click_below_icon);
    }

    /**
     * 设置消息详情数
     */
    public static void setMsgCountMap(Map<String, Integer> map) {
        // These cache accessors are thin wrappers over SerialUtil and add no checks of their own.
        SerialUtil.writeMsgCount(map);
    }

    /**
     * 获取消息详情数
     *
     * @return map
     */
    public static Map<String, Integer> getMsgCountMap() {
        return SerialUtil.readMsgCountMap();
    }

    public static boolean isHaveNewMsg() {
        // True whenever a count map is stored, even an empty one.
        return getMsgCountMap() != null;
    }

    /**
     * 设置消息详情数据
     */
    public static void setMsgCacheDataList(Map<String, List<MsgData>> map) {
        SerialUtil.writeMsgCache(map);
    }

    /**
     * 获取消息详情数据
     *
     * @return map
     */
    public static Map<String, List<MsgData>> getMsgCacheDataList() {
        return SerialUtil.readMsgCacheDataList();
    }

    /**
     * 设置动画配置文件md5缓存
     */
    public static void setAnimConfigMd5CacheMap(Map<String, String> map) {
        SerialUtil.writeAnimConfigMd5Cache(map);
    }

    /**
     * 获取动画配置文件md5 缓存
     *
     * @return map
     */
    public static Map<String, String> getAnimConfigMd5CacheMap() {
        return SerialUtil.readAnimConfigMd5Cache();
    }

    /**
     * 设置动画下载缓存 标示位map
     */
    public static void setAnimDownloadCacheMap(Map<String, Boolean> map) {
        SerialUtil.writeAnimDownloadCache(map);
    }

    /**
     * 获取动画下载缓存 标示位map
     *
     * @return map
     */
    public static Map<String, Boolean> getAnimDownloadCacheMap() {
        return SerialUtil.readAnimDownloadCache();
    }

    /**
     * 设置动画下载列表
     */
    public static void setAnimDownloadCacheList(List<Folder> list) {
        SerialUtil.writeAnimDownloadCacheList(list);
    }

    /**
     * 获取动画下载列表
     *
     * @return list
     */
    public static List<Folder> getAnimDownloadCacheList() {
        return SerialUtil.readAnimDownloadCacheList();
    }

    /**
     * 设置键盘高度
     *
     * @param height 高度
     */
    public static void setKeyboardHeight(int height) {
        SerialUtil.writeKeyboardHeight(height);
    }

    /**
     * 获取缓存键盘高度
     *
     * @return 键盘高度
     */
    public static int getKeyboardHeight() {
        return SerialUtil.readKeyboardHeight();
    }

    /**
     * 保存固件版本号
     *
     * @param versionMap 固件版本
     */
    private static void saveMasterVersions(Map<String, String> versionMap) {
        SerialUtil.writeMasterVersion(versionMap);
    }


    /**
     * 获取固件相关信息
     *
     * @return 固件版本集合
     */
    private static Map<String, String> getMasterVersions() {
        return SerialUtil.readMasterVersion();
    }

    public static void setMasterInfo(String masterId, List<InfoItem> info) {
        // Rewrites the whole map: a non-empty list is stored under masterId and a null or empty
        // one removes the entry, so an empty list for "m1" drops m1.
        Map<String, List<InfoItem>> map = SerialUtil.readMasterInfo();
        if (map == null) {
            map = new HashMap<>();
        }
        if ((info != null) && (info.size() > 0)) {
            map.put(masterId, info);
        } else {
            map.remove(masterId);
        }
        SerialUtil.writeMasterInfo(map);
    }

    public static List<InfoItem> getMasterInfo(final String masterId) {
        Map<String, List<InfoItem>> map = SerialUtil.readMasterInfo();
        if (map != null) {
            return map.get(masterId);
        }
        return null;
    }

    public static void setResponseMap(Map<String, List<ResponseListData>> responses) {
        SerialUtil.writeResponseList(responses);
    }

    public static Map<String, List<ResponseListData>> getResponseMap() {
        return SerialUtil.readResponseList();
    }

    /**
     * 获取当前主人童年档案数据
     *
     * @param mac 主人id
     *
     * @return 童年档案数据
     */
    public static BabyInfoData getCurrentBabyInfoData(final String mac) {
        // mac is used as the map key; saveMasterDetail passes the master id here.
        Map<String, BabyInfoData> map = SerialUtil.readBabyInfoDataList();

        if (map != null) {
            return map.get(mac);
        }
        return null;
    }

    /**
     * 设置当前主人童年档案
     *
     * @param mac  主人id
     * @param data 童年档案
     */
    public static void setCurrentBabyInfoData(String mac, BabyInfoData data) {
        Map<String, BabyInfoData> map = SerialUtil.readBabyInfoDataList();
        if (map == null) {
            map = new HashMap<>();
        }
        // Null data removes the entry instead of storing null.
        if (data != null) {
            map.put(mac, data);
        } else {
            map.remove(mac);
        }
        SerialUtil.writeBabyInfoDataList(map);
    }

    /**
     * 设置动态数据到缓存
     *
     * @param familiesData 数据集合
     */
    public static void setFamilyDynamicsDataList(Map<String, List<FamilyDynamicsEntity>> familiesData) {
        SerialUtil.writeFamilyDynamicsDataCache(familiesData);
    }

    /**
     * 获取缓存的动态数据
     *
     * @return 家人动态数据
     */
    public static Map<String, List<FamilyDynamicsEntity>> getFamilyDynamicsDataList() {
        return SerialUtil.readFamilyDynamicsDataList();
    }

    /**
     * 清除某个宝宝的动态缓存数据
     *
     * @param masterId 主人id
     */
    public static void clearFamilyDynamicsData(String masterId) {
        try {
            Map<String, List<FamilyDynamicsEntity>> familiesData = getFamilyDynamicsDataList();
            if (familiesData.containsKey(masterId)) {
                // Removes the entry and writes the map back. A null map
                // throws and the catch hides it.
                familiesData.remove(masterId);
                setFamilyDynamicsDataList(familiesData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂存云端用户照片上传数据到缓存
     */
    public static void setPuddingCloudGalleryList(Map<String, List<PuddingCloudImageEntity>> cloudGalleryData) {
        SerialUtil.writePuddingCloudGalleryCache(cloudGalleryData);
    }

    /**
     * 获取缓存的云端用户照片上传数据
     *
     * @return 云端用户照片上传数据
     */
    public static Map<String, List<PuddingCloudImageEntity>> getPuddingCloudGalleryList() {
        return SerialUtil.readPuddingCloudGalleryList();
    }
}
