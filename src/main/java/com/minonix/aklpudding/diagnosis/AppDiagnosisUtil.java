/*
 * Runs one timed diagnosis at a time. beginAppDiagnosis starts a logcat child process limited to
 * this process id, writing to a timestamped file under the cache directory. It then forces
 * AppConfig.DEBUGGABLE on and posts finishAppDiagnosis on the main looper after the given
 * duration. The finish step restores the saved flag, stops logcat, clears the busy flag, then zips
 * and uploads the log, deleting both files after either upload outcome. The static fields are
 * shared state, and both entry points are synchronized on the class.
 */
package com.minonix.aklpudding.diagnosis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.util.ZipUtil;

import java.io.File;

/**
 * 应用诊断：服务器下发诊断命令后，在指定时长内打开日志并把本进程的 logcat 写到文件，
 * 结束后压缩上传到诊断服务器。同一时间只进行一次诊断。
 */
public class AppDiagnosisUtil {
    private static final String TAG = "AppDiagnosisUtil";

    /**
     * Bound to the main looper, so the finish step runs on the main thread whichever thread began
     * the diagnosis.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Process logcatProcess;
    private static boolean diagnosing = false;
    private static boolean lastDebuggable;

    /**
     * @param durationSeconds 诊断时长（秒）
     */
    public static synchronized void beginAppDiagnosis(Context context, int durationSeconds) {
        // A second call while one is running is dropped along with its duration; the first timer
        // stands.
        if (diagnosing) {
            MLog.logi(TAG, "diagnosis already running");
            return;
        }
        File dir = new File(Util.getCacheDir(context) + "/pudding1s/diagnosis/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File logFile = new File(dir, "diagnosis_" + System.currentTimeMillis() + ".log");
        try {
            // "-v time" timestamps each line, "--pid" keeps only this process and "-f" writes to
            // the file. If exec fails, no state has changed yet, so DEBUGGABLE is untouched and a
            // later call can try again.
            logcatProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time",
                    "--pid=" + android.os.Process.myPid(), "-f", logFile.getAbsolutePath()});
        } catch (Exception e) {
            MLog.loge(TAG, "start logcat failed:" + e);
            return;
        }
        diagnosing = true;
        lastDebuggable = AppConfig.DEBUGGABLE;
        AppConfig.DEBUGGABLE = true;
        MLog.logi(TAG, "begin app diagnosis, duration:" + durationSeconds + "s");
        // The long multiplication avoids int overflow; 60 seconds gives a 60000 ms delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAppDiagnosis(logFile);
            }
        }, durationSeconds * 1000L);
    }

    private static synchronized void finishAppDiagnosis(final File logFile) {
        MLog.logi(TAG, "finish app diagnosis");
        AppConfig.DEBUGGABLE = lastDebuggable;
        if (logcatProcess != null) {
            logcatProcess.destroy();
            logcatProcess = null;
        }
        diagnosing = false;

        // diagnosis_<millis>.log becomes diagnosis_<millis>.zip in the same directory.
        final String zipPath = logFile.getAbsolutePath().replace(".log", ".zip");
        // Short-circuit: a missing log skips zipping. A missing log or a failed zip deletes the
        // log and skips the upload.
        if (!logFile.exists() || !ZipUtil.zipFile(zipPath, logFile.getAbsolutePath())) {
            FileUtil.deleteFile(logFile);
            return;
        }
        // Both callbacks delete both files, so nothing is kept after the attempt and a failed
        // upload is not retried.
        ApiHelper.getInstance().uploadAppDiagnosisFile(zipPath, TAG, new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                MLog.logi(TAG, "upload diagnosis success");
                FileUtil.deleteFile(logFile);
                FileUtil.deleteFile(new File(zipPath));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.loge(TAG, "upload diagnosis failed:" + error);
                FileUtil.deleteFile(logFile);
                FileUtil.deleteFile(new File(zipPath));
            }
        });
    }
}
