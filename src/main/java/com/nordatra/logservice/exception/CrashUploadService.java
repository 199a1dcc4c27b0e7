/*
 * Uploads crash reports in the background. The static starters put either a Java crash archive
 * path or a native-crash request, plus a process name, into an intent. onHandleIntent then uploads
 * through CrashNetUtils. Native requests scan a per-process directory for .dmp files and upload
 * each one, while Java requests upload the single archive named in the intent. When the service is
 * destroyed, the whole process is ended.
 */
package com.nordatra.logservice.exception;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.nordatra.commonapi.utils.SysUtil;
import com.nordatra.logservice.DebugConstants;

import java.io.File;
import java.io.FileFilter;

public class CrashUploadService extends IntentService {

    /**
     * Crash type travels as an intent extra and is passed on to CrashNetUtils; an intent with no
     * type extra is handled as CRASH_TYPE_JAVA.
     */
    public static final int CRASH_TYPE_JAVA = 1;
    public static final int CRASH_TYPE_NATIVE = 2;

    /**
     * Walks the running app processes for the one whose pid equals this process's pid and returns
     * its name, or null when none matches.
     */
    private static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * No crash type extra is set, so onHandleIntent takes the Java branch; any exception from
     * building or starting the intent is printed and swallowed.
     */
    public static void startUploadCrashLog(Context context, String zipFile) {
        try {
            Intent intent = new Intent(context, CrashUploadService.class);
            intent.putExtra("intent_extra_file_path", zipFile);
            intent.putExtra("intent_extra_process_name", getProcessName(context));
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The process name picks the subdirectory under the native crash directory that onHandleIntent
     * will scan for dumps.
     */
    public static void startUploadNativeCrash(Context context, String processName) {
        try {
            Intent intent = new Intent(context, CrashUploadService.class);
            intent.putExtra("intent_extra_crash_type", CRASH_TYPE_NATIVE);
            intent.putExtra("intent_extra_process_name", processName);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CrashUploadService() {
        super("CrashUploadService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        if (DebugConstants.DEBUG)
            Log.i("CrashUploadService", "CrashUploadService oncreate");
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this on its worker thread, one intent at a time; the device
        // identifier from SysUtil goes with every upload.
        final int crashType = intent.getIntExtra("intent_extra_crash_type", CRASH_TYPE_JAVA);
        String processName = intent.getStringExtra("intent_extra_process_name");
        String uniqueDeviceId = SysUtil.getIMEI(this);
        if (DebugConstants.DEBUG)
            Log.i("CrashUploadService", "CrashUploadService upload imei:" + uniqueDeviceId);

        if (crashType == CRASH_TYPE_NATIVE) {
            if (DebugConstants.DEBUG)
                Log.d("CrashUploadService", "begin upload native crash!");
            // The name is appended straight onto the native crash directory path, the same way
            // NativeCrash builds the directory it gives the native handler.
            File dir = new File(CrashFileHelper.getNativeCrashDir() + processName);
            // Only paths ending in .dmp are taken, so dumps already renamed with the .upload
            // suffix are skipped on later runs.
            File[] crashes = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    boolean accept = false;
                    String path = pathname.getAbsolutePath();
                    if (path.endsWith(".dmp")) {
                        accept = true;
                        if (DebugConstants.DEBUG)
                            Log.d("CrashUploadService", "accept:" + path);
                    }
                    return accept;
                }
            });
            // listFiles returns null when the directory is missing or not a directory, and then
            // nothing is uploaded.
            if (crashes != null) {
                for (File file : crashes) {
                    String filePath = file.getAbsolutePath();
                    if (DebugConstants.DEBUG)
                        Log.i("CrashUploadService", "CrashUploadService upload native crash:" + filePath);
                    if (CrashNetUtils.uploadCrash(this, filePath, uniqueDeviceId, CRASH_TYPE_NATIVE, processName)) {
                        if (DebugConstants.DEBUG)
                            Log.i("CrashUploadService", "CrashUploadService upload native success! path:" + file.getAbsolutePath());
                        // After a successful upload a debug build keeps the dump, so a.dmp becomes
                        // a.dmp.upload, while other builds delete it; a failed upload leaves the
                        // .dmp to be tried again on the next request.
                        if (DebugConstants.DEBUG) {
                            String renamePath = filePath + ".upload";
                            if (DebugConstants.DEBUG)
                                Log.i("CrashUploadService", "CrashUploadService upload native success rename:" + renamePath);
                            file.renameTo(new File(renamePath));
                        } else {
                            file.delete();
                        }
                    } else {
                        if (DebugConstants.DEBUG)
                            Log.i("CrashUploadService", "CrashUploadService upload native failed! path:" + file.getAbsolutePath());
                    }
                }
            }
        } else {
            if (DebugConstants.DEBUG)
                Log.d("CrashUploadService", "begin upload java crash!");
            String zipFile = intent.getStringExtra("intent_extra_file_path");
            if (DebugConstants.DEBUG)
                Log.i("CrashUploadService", "CrashUploadService onHandleIntent:" + zipFile);
            // The archive is uploaded once and left as is whether the upload succeeds or fails.
            if (CrashNetUtils.uploadCrash(this, zipFile, uniqueDeviceId, CRASH_TYPE_JAVA, processName)) {
                if (DebugConstants.DEBUG)
                    Log.i("CrashUploadService", "CrashUploadService upload success!");
            } else {
                if (DebugConstants.DEBUG)
                    Log.i("CrashUploadService", "CrashUploadService upload failed!");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DebugConstants.DEBUG)
            Log.i("CrashUploadService", "CrashUploadService onDestroy");
        // Ends the whole process with status 1 once the service is torn down, which IntentService
        // does after its queued intents are handled.
        System.exit(1);
    }
}
