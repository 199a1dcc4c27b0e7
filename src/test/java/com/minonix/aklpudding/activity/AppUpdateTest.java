/*
 * Robolectric tests of the app-update flow against the test backend. An update is published there,
 * and the check service is run by hand with the intent the app started. The upgrade screen is then
 * launched from the screen intent the app started, and its confirm button leads to a download
 * service that is run until it stops itself. Started services and screens are taken off the
 * application's queues by the two helpers at the end.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.CustomDialog;
import com.minonix.aklpudding.service.CheckUpdateService;
import com.minonix.aklpudding.service.UpdateDownloadService;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** App updates: the check (at the start, and by hand on About), the upgrade dialog, the download with its MD5 check, the install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Served as the update file. The first test publishes its MD5 computed from these bytes and
     * compares the installed file with them byte for byte.
     */
    private static final byte[] APK = "a newer app, as the update host serves it".getBytes();

    @Test
    public void forcedUpdateAtTheStartIsDownloadedCheckedAndInstalled() throws Exception {
        // Clears the cached account, as freshStart does for a signed-out start.
        AccountUtil.clearCache();
        AppRun.backend().publishAppUpdate("2.0.0", 2, true, APK, BackendStub.md5(APK));
        Activity splash = AppRun.launch(SplashActivity.class, null);
        // Moves the main looper's clock two seconds ahead, so anything the splash screen posted
        // within that time runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(PreLoginActivity.class.getName(),
                Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // handleIntent runs the intent service's work on the test thread, with the same intent the
        // app started.
        Robolectric.buildIntentService(CheckUpdateService.class, startedService(CheckUpdateService.class))
                .create().handleIntent();
        Activity upgrade = AppRun.launch(UpgradeDialog.class, startedActivity(UpgradeDialog.class.getName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
        assertEquals("Version 2.0.0", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The update was published as forced (third argument true), and the dialog shows no cancel
        // button for it.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(upgrade.isFinishing());

        download(startedService(UpdateDownloadService.class));
        // Null takes the first screen started from outside a screen, here the install.
        Intent install = startedActivity(null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void aboutChecksByHandAfterNoNetworkAndRefusesAFileWithAnotherMd5() {
        AppRun.signIn("13800000811", true);
        // Not forced, and unlike the first test the published checksum is not computed from APK,
        // so the download must be refused.
        AppRun.backend().publishAppUpdate("2.1.0", 3, false, APK, "00000000000000000000000000000000");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network, so the About screen must toast network_disable as soon as it is
        // launched.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ShadowToast.reset();
        Activity about = AppRun.launch(AboutMeActivity.class, null);
        assertEquals(about.getString(R.string.network_disable), ShadowToast.getTextOfLatestToast());

        // the network is back: a tap checks again and offers the update, which may wait
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        // Cleared so that only a dialog opened by this tap can satisfy the wait below.
        ShadowDialog.reset();
        about.findViewById(R.id.rl_version).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CustomDialog;
            }
        }));
        assertEquals(about.getString(R.string.version_new_can_use),
                ((TextView) about.findViewById(R.id.tv_version_new)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel is shown because this update was published as not forced.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel).getVisibility());
        // Each call removes one started intent from the queue; looping until null empties it, so
        // nothing started earlier is later taken for a new screen.
        while (Shadows.shadowOf(about).getNextStartedActivity() != null) {
            // screens started before
        }
        dialog.findViewById(R.id.confirm).performClick();

        // the file is not the one published: it is deleted, not installed
        download(startedService(UpdateDownloadService.class));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(new File(FileUtil.getUpdateApkFilePath()).exists());
    }

    @Test
    public void robotUpdateOfferedIsAskedAtTheStartAndSentToTheRobot() {
        AppRun.signIn("13800000812", true);
        final String robot = AccountUtil.getCurrentMasterId();
        // Offered as forced, so the dialog below shows the forced-update text and no cancel
        // button.
        AppRun.backend().offerRobotUpdate(robot, "1.3.0", "Counts to ten", true);
        Activity splash = AppRun.launch(SplashActivity.class, null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // the home page checks for updates
        AppRun.next(splash);
        Robolectric.buildIntentService(CheckUpdateService.class, startedService(CheckUpdateService.class))
                .create().handleIntent();
        Activity upgrade = AppRun.launch(UpgradeDialog.class, startedActivity(UpgradeDialog.class.getName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(upgrade.getString(R.string.update_master_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(upgrade.getString(R.string.update_master_force), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        Steps.aSecondLater();
        dialog.findViewById(R.id.confirm).performClick();
        // Confirming sends the update to the robot over the network, so the test polls with real
        // time passing until the backend records the command.
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getRobotCommandActions(robot).contains("AppUpdater/updateApp");
            }
        }));
    }

    /**
     * The backend is held in a static of AppRun and outlasts each test, so the published app
     * update is withdrawn after every test here.
     */
    @After
    public void withdrawUpdate() {
        AppRun.backend().withdrawAppUpdate();
    }

    /** Runs the download service until it stops itself. */
    private static void download(Intent intent) {
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        final ServiceController<UpdateDownloadService> service =
                Robolectric.buildService(UpdateDownloadService.class, intent).create().startCommand(0, 1);
        // waitFor gives up after ten seconds and returns false, which fails this assertion if the
        // service never stops itself.
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(service.get()).isStoppedBySelf();
            }
        }));
    }

    /** The last service of this class the app started (others are skipped). */
    private static Intent startedService(Class<?> cls) {
        // Every started-service intent is taken off the application's queue, so services of other
        // classes are lost to later calls. The last match wins, and the assertion message is the
        // class name.
        Intent found = null;
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        assertNotNull(cls.getName(), found);
        return found;
    }

    /** Waits for the app to start a screen (of this class, or any when null) from outside a screen. */
    private static Intent startedActivity(final String cls) {
        // A one-slot array because the anonymous Callable can only read final locals. Each poll
        // takes one intent off the queue, and intents that do not match are dropped.
        final Intent[] started = new Intent[1];
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && (cls == null || next.getComponent() != null && cls.equals(next.getComponent().getClassName()))) {
                    started[0] = next;
                }
                return started[0] != null;
            }
        });
        assertNotNull(String.valueOf(cls), started[0]);
        return started[0];
    }
}
