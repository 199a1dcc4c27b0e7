package com.nordatra.logservice.exception;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Debug;
import android.os.Environment;

import com.minonix.aklpudding.AppRun;
import com.nordatra.logservice.DebugConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A crash: the CrashHandler that the application installs writes the crash report, zips it and
 * starts CrashUploadService, which sends it ("upcrash") to the crash server named in crash.cfg on
 * the storage card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashReportTest.ProcessMemoryShadow.class)
public class CrashReportTest {

    /** A device answers the process memory question, which the crash report includes. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        /**
         * One MemoryInfo per pid, so the report can read the entry for each pid it asked about.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
            }
            return infos;
        }
    }

    @Test
    public void aCrashIsZippedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The crash server is read from crash.cfg on external storage; the host comes from the
        // pudding.host property.
        FileWriter cfg = new FileWriter(new File(Environment.getExternalStorageDirectory(), "crash.cfg"));
        cfg.write(System.getProperty("pudding.host") + "/logger\n");
        cfg.close();
        // Counted before the crash, so the check at the end looks for exactly one more upload.
        final int uploads = AppRun.backend().getUploadCount();
        // The application's start installs the handler; it is a singleton that Robolectric keeps
        // from the first test of this JVM, so install one for this test's application the same way.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        new CrashHandler(app).init(DebugConstants.DEBUG, "crash" + File.separator + app.getPackageName());

        // the handler ends the process after the crash; keep the test's JVM
        System.setSecurityManager(new SecurityManager() {
            // Left empty so everything but exit stays allowed, including clearing this manager in
            // the finally block.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exception ends the handler's exit call; the crashing thread then dies
                // instead of the JVM.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread crashing = new Thread() {
                @Override
                public void run() {
                    throw new IllegalStateException("crash for the report");
                }
            };
            crashing.start();
            // Joining waits until the handler has written the zip and started the upload service.
            crashing.join();
        } finally {
            // Cleared in the finally block, so later tests run without this manager even if the
            // crash fails.
            System.setSecurityManager(null);
        }

        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(CrashUploadService.class.getName(), upload.getComponent().getClassName());
        File zip = new File(upload.getStringExtra("intent_extra_file_path"));
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        StringBuilder report = new StringBuilder();
        for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
            // Only entries whose name ends in crash_report are read; the others are skipped.
            if (e.getName().endsWith("crash_report")) {
                byte[] buf = new byte[65536];
                // read gives -1 at the end of the entry, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    report.append(new String(buf, 0, n, "UTF-8"));
                }
            }
        }
        in.close();
        assertTrue(report.toString(), report.toString().contains("crash for the report"));

        // Robolectric only records the started service, so the upload is run here on the same
        // intent.
        Robolectric.buildService(CrashUploadService.class, upload).create().startCommand(0, 1);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getUploadCount() == uploads + 1;
            }
        }));
    }
}
