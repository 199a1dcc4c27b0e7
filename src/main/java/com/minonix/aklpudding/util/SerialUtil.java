/*
 * Stores app data as Java-serialized files, one file per kind of value, and keeps most of them in
 * static fields as well. Each write method sets its field and passes the object to saveObject,
 * which queues the file write on one background thread. Each read method returns the field, and
 * calls loadObject only while the field still holds its empty value: null, or 0 for the keyboard
 * height. loadObject looks in the new serial path first and falls back to the old one. The home
 * page, operate and splash values have no field, so their reads always go to disk.
 */
package com.minonix.aklpudding.util;

import android.text.TextUtils;

import com.minonix.aklpudding.configwifi.data.BabyInfoData;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsEntity;
import com.minonix.aklpudding.gallery.entity.PuddingCloudImageEntity;
import com.minonix.aklpudding.model.Folder;
import com.minonix.aklpudding.model.HomePageOperateRsp;
import com.minonix.aklpudding.model.HomePageRsp;
import com.minonix.aklpudding.model.data.InfoItem;
import com.minonix.aklpudding.model.data.LoginData;
import com.minonix.aklpudding.model.data.MsgData;
import com.minonix.aklpudding.model.data.ResponseListData;
import com.minonix.aklpudding.model.data.SplashScreenRsp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps each cached value both in a static field and in its own serialized file under the serial
 * path. Reads prefer the field, and writes update the field at once and the file later, on a
 * background thread; a null write deletes the file at once, so a read after it finds nothing.
 */
public class SerialUtil {
    /**
     * Names under the serial path, one per kind of value; a write replaces the whole file, so two
     * kinds sharing a name would overwrite each other.
     */
    private static final String LOGIN_FILE_NAME = "login_data.ser";
    private static final String MSG_COUNT_FILE_NAME = "msg_count_data.ser";
    private static final String MSG_CACHE_FILE_NAME = "msg_cache_data.ser";
    private static final String ANIM_CONFIG_FILE_NAME = "anim_config_data.ser";
    private static final String ANIM_DOWNLOAD_FILE_NAME = "anim_download_data.ser";
    private static final String ANIM_DOWNLOAD_LIST_FILE_NAME = "anim_download_list_data.ser";
    private static final String KEYBOARD_HEIGHT_FILE_NAME = "keyboard_height_data.ser";
    private static final String MASTER_INDEX_FILE_NAME = "master_version_data.ser";
    private static final String MASTER_INFO_FILE_NAME = "master_info_data.ser";
    private static final String MASTER_FEATURE_FILE_NAME = "master_feature_data.ser";
    private static final String BABY_INFO_FILE_NAME = "baby_info_list.ser";
    private static final String FAMILY_DYNAMICS_CACHE_FILE_NAME="family_dynamics_cache_file.ser";
    private static final String PUDDING_CLOUD_GALLERY_CACHE_FILE_NAME="pudding_cloud_gallery_cache_file.ser";
    private static final String HOMEPAGE_OPERATE_DATA_FILE_NAME="homepage_operate_data_file.ser";
    private static final String SPLASH_SCREEN_FILE_NAME="splash_screen_file.ser";
    /**
     * Used as a prefix: the current master id is appended after the extension, giving each master
     * its own file.
     */
    private static final String HOMEPAGE_FILE_NAME="hompepage_file.ser";
    private static final String RESPONSE_LIST_FILE_NAME="response_list_data.ser";
    /**
     * In-memory copies; null, or 0 for keyboardHeight, means not loaded yet, and the readers then
     * try the disk.
     */
    private static LoginData loginData=null;
    private static Map<String, Integer> msgCountMap=null;
    private static Map<String, List<MsgData>> msgCacheMap=null;
    private static Map<String, String> animConfigMd5Map=null;
    private static Map<String, Boolean> animDownloadMap=null;
    private static List<Folder> animDownloadList=null;
    private static int keyboardHeight=0;
    private static Map<String, String> masterVersionMap=null;
    private static Map<String, List<InfoItem>> masterInfoMap=null;
    private static Map<String, String> masterFeatureMap=null;
    private static Map<String, BabyInfoData> babyInfoDataMap=null;
    private static Map<String, List<FamilyDynamicsEntity>> familyDynamicsMap=null;
    private static Map<String, List<PuddingCloudImageEntity>> puddingCloudGalleryMap=null;
    private static Map<String,List<ResponseListData>> responseListMap= null;
    /**
     * A single thread, so queued saves run one at a time in call order, and a later write of a
     * file lands after an earlier one.
     */
    private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

    public static void writeLoginData(LoginData in){
        try {
            // The field is set before the background save starts, so a read right after this call
            // returns the new value even though the file may not be written yet; after null, the
            // file is already gone, so the read gives null.
            loginData=in;
            saveObject(in,LOGIN_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads from disk only on the first call, or while the cached value is still null; later calls
     * return the same in-memory object. A missing file (also after a null write) keeps the field
     * null, so the disk is checked again next time.
     */
    public static LoginData readLoginData(){
        LoginData result=null;
        try {
            if (loginData==null){
                loginData = (LoginData) loadObject(LOGIN_FILE_NAME);
            }
            result=loginData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads only the field and never the disk, so it gives null until writeLoginData or
     * readLoginData has filled it.
     */
    public static LoginData readLoginDataFromCache(){
        LoginData result=null;
        try {
            result=loginData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writeMsgCount(Map<String,Integer> in){
        try {
            // The map is kept by reference, so a caller's later edits show up in reads, and also
            // in the file if made before the queued save runs.
            msgCountMap=in;
            saveObject(in,MSG_COUNT_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map<String,Integer> readMsgCountMap(){
        Map<String,Integer> result=null;
        try {
            if (msgCountMap==null){
                // The cast is unchecked: any stored Map passes and fails only when its entries are
                // used. A non-Map throws ClassCastException, which is caught, so the field stays
                // null and the result is null.
                msgCountMap = (Map<String,Integer>) loadObject(MSG_COUNT_FILE_NAME);
            }
            result=msgCountMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writeMsgCache(Map<String,List<MsgData>> in){
        try {
            msgCacheMap=in;
            saveObject(in,MSG_CACHE_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map<String,List<MsgData>> readMsgCacheDataList(){
        Map<String,List<MsgData>> result=null;
        try {
            if (msgCacheMap==null){
                // A null load leaves the field null, so each call tries the disk again until a
                // value is written or found.
                msgCacheMap = (Map<String,List<MsgData>>) loadObject(MSG_CACHE_FILE_NAME);
            }
            result=msgCacheMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writeAnimConfigMd5Cache(Map<String,String> in){
        try {
            animConfigMd5Map=in;
            saveObject(in,ANIM_CONFIG_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map<String,String> readAnimConfigMd5Cache(){
        Map<String,String> result=null;
        try {
            if (animConfigMd5Map==null){
                animConfigMd5Map = (Map<String,String>) loadObject(ANIM_CONFIG_FILE_NAME);
            }
            result=animConfigMd5Map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writeAnimDownloadCache(Map<String,Boolean> in){
        try {
            animDownloadMap=in;
            saveObject(in,ANIM_DOWNLOAD_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map<String,Boolean> readAnimDownloadCache(){
        Map<String,Boolean> result=null;
        try {
            if (animDownloadMap==null){
                animDownloadMap = (Map<String,Boolean>) loadObject(ANIM_DOWNLOAD_FILE_NAME);
            }
            result=animDownloadMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writeAnimDownloadCacheList(List<Folder> in){
        try {
            animDownloadList=in;
            saveObject(in,ANIM_DOWNLOAD_LIST_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static List<Folder> readAnimDownloadCacheList(){
        List<Folder> result=null;
        try {
            if (animDownloadList==null){
                // Serialization keeps the runtime class, so the list comes back as the same List
                // class that was written.
                animDownloadList = (List<Folder>) loadObject(ANIM_DOWNLOAD_LIST_FILE_NAME);
            }
            result=animDownloadList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writeKeyboardHeight(int in){
        try {
            keyboardHeight=in;
            // The int is boxed to an Integer, which is never null, so this path never deletes the
            // files.
            saveObject(in,KEYBOARD_HEIGHT_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int readKeyboardHeight(){
        int result=0;
        try {
            // 0 doubles as "not loaded", so a stored height of 0 makes every call read the disk
            // again.
            if (keyboardHeight==0){
                // With no file, loadObject returns null and unboxing it throws
                // NullPointerException; the catch prints it and 0 is returned. Example: first call
                // with no file gives 0; after writeKeyboardHeight(480) the field answers 480.
                keyboardHeight = (Integer) loadObject(KEYBOARD_HEIGHT_FILE_NAME);
            }
            result=keyboardHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writeMasterVersion(Map<String,String> in){
        try {
            masterVersionMap=in;
            saveObject(in,MASTER_INDEX_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map<String,String> readMasterVersion(){
        Map<String,String> result=null;
        try {
            if (masterVersionMap==null){
                masterVersionMap = (Map<String,String>) loadObject(MASTER_INDEX_FILE_NAME);
            }
            result=masterVersionMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writeMasterInfo(Map<String,List<InfoItem>> in){
        try {
            masterInfoMap=in;
            // Passes the field just set, the same object as in.
            saveObject(masterInfoMap,MASTER_INFO_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static Map<String,List<InfoItem>> readMasterInfo(){
        Map<String,List<InfoItem>> result=null;
        try {
            if (masterInfoMap == null) {
                masterInfoMap = (Map<String, List<InfoItem>>) loadObject(MASTER_INFO_FILE_NAME);
            }
            result = masterInfoMap;
        } catch (Exception e) {
        }
        // If the load or the cast throws, the empty catch drops the error without a trace and this
        // returns null.
        return result;
    }

    public static void writeResponseList(Map<String,List<ResponseListData>> in){
        try {
            responseListMap=in;
            saveObject(responseListMap,RESPONSE_LIST_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static Map<String,List<ResponseListData>> readResponseList(){
        Map<String,List<ResponseListData>> result=null;
        try {
            if (responseListMap == null) {
                // Same pattern as the other map readers: the cast is unchecked, and the disk is
                // retried while the field is null.
                responseListMap = (Map<String,List<ResponseListData>>) loadObject(RESPONSE_LIST_FILE_NAME);
            }
            result = responseListMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writeMasterFeature(Map<String,String> in){
        try {
            masterFeatureMap=in;
            saveObject(masterFeatureMap,MASTER_FEATURE_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static Map<String,String> readMasterFeature(){
        Map<String,String> result=null;
        try {
            if (masterFeatureMap==null){
                masterFeatureMap = (Map<String,String>) loadObject(MASTER_FEATURE_FILE_NAME);
            }
            // A missing or null file becomes an empty HashMap, so a non-null map comes back unless
            // the load or cast threw. That map is kept in the field but not saved, so the disk is
            // not read again until a null write clears the field.
            if (masterFeatureMap==null){
                masterFeatureMap=new HashMap<String,String>();
            }
            result=masterFeatureMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    /**
     * Runs the write on a single background thread, in call order, so the call returns before the
     * file exists; readers rely on the static field set just before this call, not on the file.
     * Passing null deletes the stored copy before returning, so a read that finds the field null
     * loads nothing.
     */
    private static void saveObject(final Object object, final String fileName){
        // Both copies are removed here because loadObject would otherwise fall back to the
        // old-path copy.
        if (object==null){
            new File(FileUtil.getNewSerialPath()+fileName).delete();
            new File(FileUtil.getOldSerialPath()+fileName).delete();
        }
        // The object is serialized when the task runs, not now, and the task holds a reference to
        // it until then.
        SAVE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ObjectOutputStream oos = null;
                try {
                    // Writes go only to the new path. An old-path copy stays for non-null writes,
                    // but loadObject prefers the new path, so it is ignored once this file exists.
                    String serialPath= FileUtil.getNewSerialPath();
                    File file=new File(serialPath+fileName);
                    // Removing the old file before writing the new one.
                    if (file.exists()){
                        file.delete();
                    }
                    // For a null write the task only repeats the delete and creates no file.
                    if (object==null){
                        return;
                    }
                    // The ObjectOutputStream constructor already writes a stream header. If
                    // writeObject then throws, for example on a non-serializable member, the file
                    // keeps only that header; a later load throws while reading it and returns
                    // null.
                    oos = new ObjectOutputStream(
                            new FileOutputStream(file));
                    oos.writeObject(object);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing the object stream flushes it and closes the file stream beneath it;
                    // oos stays null if the file could not be opened.
                    if (oos != null) {
                        try {
                            oos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the deserialized object, or null when neither path has the file or reading fails;
     * callers cast it and catch any ClassCastException. With both copies present the new-path one
     * wins; with only the old one, that is read.
     */
    private static Object loadObject(String fileName){
        ObjectInputStream ois = null;
        Object result=null;
        try {
            String serialPath = FileUtil.getNewSerialPath();
            File file=new File(serialPath+fileName);
            //兼容旧版本
            if (!file.exists()){
                String oldSerialPath = FileUtil.getOldSerialPath();
                file=new File(oldSerialPath+fileName);
                if (!file.exists()){
                    return result;
                }
            }
            // One readObject call per file, so each file holds a single object graph.
            ois = new ObjectInputStream(new FileInputStream(file));
            result=ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static void writeBabyInfoDataList(Map<String,BabyInfoData> in){
        try {
            babyInfoDataMap=in;
            saveObject(babyInfoDataMap,BABY_INFO_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Map<String,BabyInfoData> readBabyInfoDataList(){
        Map<String,BabyInfoData> result=null;
        try {
            if (babyInfoDataMap==null){
                // A missing file leaves the field null, so the disk is checked again on the next
                // call.
                babyInfoDataMap = (Map<String,BabyInfoData>) loadObject(BABY_INFO_FILE_NAME);
            }
            result=babyInfoDataMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writeFamilyDynamicsDataCache(Map<String, List<FamilyDynamicsEntity>> in){
        try {
            familyDynamicsMap=in;
            saveObject(in,FAMILY_DYNAMICS_CACHE_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static Map<String,List<FamilyDynamicsEntity>> readFamilyDynamicsDataList(){
        Map<String,List<FamilyDynamicsEntity>> result=null;
        try {
            if (familyDynamicsMap==null){
                // The element types of the nested lists are not checked by this cast; a mismatch
                // shows up only when an entry is read as FamilyDynamicsEntity.
                familyDynamicsMap = (Map<String,List<FamilyDynamicsEntity>>) loadObject(FAMILY_DYNAMICS_CACHE_FILE_NAME);
            }
            result=familyDynamicsMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writePuddingCloudGalleryCache(Map<String, List<PuddingCloudImageEntity>> in){
        try {
            puddingCloudGalleryMap=in;
            saveObject(in,PUDDING_CLOUD_GALLERY_CACHE_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static Map<String,List<PuddingCloudImageEntity>> readPuddingCloudGalleryList(){
        Map<String,List<PuddingCloudImageEntity>> result=null;
        try {
            if (puddingCloudGalleryMap==null){
                // Same lazy load as the other maps; the field then serves later calls until a
                // write replaces it.
                puddingCloudGalleryMap = (Map<String,List<PuddingCloudImageEntity>>) loadObject(PUDDING_CLOUD_GALLERY_CACHE_FILE_NAME);
            }
            result=puddingCloudGalleryMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writeHomePageOperateData(HomePageOperateRsp.HomePageOperateData data){
        try {
            // No field holds this value, so a read right after this call goes to disk. It may see
            // the earlier file, or none if the queued task has deleted it and not yet written the
            // new one.
            saveObject(data,HOMEPAGE_OPERATE_DATA_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HomePageOperateRsp.HomePageOperateData readHomePageOperateData(){
        HomePageOperateRsp.HomePageOperateData result=null;
        try {
            // Read from disk on every call; a missing file, or a stored object of another type,
            // gives null.
            result = (HomePageOperateRsp.HomePageOperateData) loadObject(HOMEPAGE_OPERATE_DATA_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writeSplashCreenFile(List<SplashScreenRsp.SplashScreen> data){
        try {
            // Same write-behind as the operate data; null removes both copies before returning.
            saveObject(data,SPLASH_SCREEN_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<SplashScreenRsp.SplashScreen> readSplashScreenResData(){
        List<SplashScreenRsp.SplashScreen> result=null;
        try {
            // No field caches the list; each call deserializes a fresh copy.
            result = (List<SplashScreenRsp.SplashScreen>) loadObject(SPLASH_SCREEN_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void writeHomepageDataFile(HomePageRsp.HomePageData data){
        try {
            String accountName = AccountUtil.getCurrentMasterId();
            // The file is keyed by the current master id: id "42" gives hompepage_file.ser42,
            // while an empty or null id uses the bare name, shared by all such cases.
            saveObject(data,HOMEPAGE_FILE_NAME+(TextUtils.isEmpty(accountName)?"":accountName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HomePageRsp.HomePageData readHomepageData(){
        HomePageRsp.HomePageData result=null;
        try {
            String accountName = AccountUtil.getCurrentMasterId();
            // Takes the master id at read time, so after a switch of masters this reads that
            // master's file and returns null if it has none.
            result = (HomePageRsp.HomePageData) loadObject(HOMEPAGE_FILE_NAME+(TextUtils.isEmpty(accountName)?"":accountName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
