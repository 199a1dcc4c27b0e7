/*
 * Robolectric tests of the app's start from SplashActivity. They cover where it leads for a
 * signed-out user, for a signed-in user without a robot and for one with a robot. They also cover
 * how a splash ad is downloaded by DownLoadSplashService on one start and shown, with a countdown
 * and a skip button, on the next. The tests move the main looper's clock by hand, because the
 * splash screen waits 1.5 s before it moves on and counts the ad down a second at a time. Screens
 * reached along the way are printed as text and saved as PNGs through show.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.home.ui.HomePageActivity;
import com.minonix.aklpudding.model.data.SplashScreenRsp;
import com.minonix.aklpudding.service.DownLoadSplashService;
import com.minonix.aklpudding.util.SerialUtil;
import com.minonix.aklpudding.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher screen and each screen it leads to, printed and saved as PNGs.
 * README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLeadsFromSplashToPreLoginWhenLoggedOut() {
        // Called only for its side effect, its result dropped, so the test backend is up before
        // the splash screen starts.
        AppRun.backend();
        Activity screen = AppRun.launch(SplashActivity.class, null);
        show(screen);
        // Two seconds of looper time covers the splash screen's 1.5 s wait, so it starts its next
        // screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen = AppRun.next(screen);
        show(screen);
        assertTrue(String.valueOf(screen), screen instanceof PreLoginActivity);
    }

    @Test
    public void splashAdIsDownloadedOnFirstStartAndShownOnTheNext() {
        AppRun.backend();
        final SplashActivity first = AppRun.launch(SplashActivity.class, null);
        // Robolectric only records the service start, so the test builds DownLoadSplashService
        // itself from that intent and runs its command with flags 0 and start id 1.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadSplashService.class.getName(), started.getComponent().getClassName());
        final ServiceController<DownLoadSplashService> service =
                Robolectric.buildService(DownLoadSplashService.class, started).create().startCommand(0, 1);
        // The service stopping itself marks the end of the download; the saved ad list and image
        // file are read only after that.
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(service.get()).isStoppedBySelf();
            }
        }));
        List<SplashScreenRsp.SplashScreen> ads = SerialUtil.readSplashScreenResData();
        // The backend serves exactly one ad, and its image file must have been written with data.
        assertEquals(1, ads.size());
        assertTrue(Util.getSplashImageFile(ads.get(0).getImageUrl()).length() > 0);

        // the first start had no ad yet: it went on after its 1.5 s
        assertEquals(View.GONE, first.findViewById(R.id.ll_jump).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(PreLoginActivity.class.getName(),
                Shadows.shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // A second launch finds the saved ad and shows it, so the skip control turns visible.
        final SplashActivity next = AppRun.launch(SplashActivity.class, null);
        final View skip = next.findViewById(R.id.ll_jump);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return skip.getVisibility() == View.VISIBLE;
            }
        }));
        System.out.println("== SplashActivity (ad) ==\n" + AppRun.text(next) + "(saved " + AppRun.png(next, "SplashActivity-ad") + ")");
        TextView countdown = (TextView) next.findViewById(R.id.tv_jump_time);
        // The countdown shows a space and then the ad's duration. For a duration of 3, the loop
        // expects " 2" after one second and " 1" after two. It ends before zero, while the screen
        // is still held.
        assertEquals(" " + ads.get(0).getDuration(), countdown.getText().toString());
        // the ad holds the start past its usual 1.5 s while it counts down, a second a step
        for (int left = ads.get(0).getDuration() - 1; left > 0; left--) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(" " + left, countdown.getText().toString());
        }
        // No screen has started during the countdown. Only the skip click finishes the splash
        // screen and moves on to PreLoginActivity.
        assertNull(Shadows.shadowOf(next).peekNextStartedActivity());
        skip.performClick();
        assertTrue(next.isFinishing());
        assertEquals(PreLoginActivity.class.getName(),
                Shadows.shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashDownloadStopsWhenAnAdHasNoImage() {
        ServiceController<DownLoadSplashService> service =
                Robolectric.buildService(DownLoadSplashService.class).create();
        // One ad whose imgs list is empty: the service has nothing to fetch and must stop itself
        // at once.
        service.get().onSuccess(new Gson().fromJson(
                "{\"result\":0,\"data\":{\"pictures\":[{\"id\":1,\"duration\":3,\"imgs\":[]}]}}",
                SplashScreenRsp.class));
        assertTrue(Shadows.shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void startOfSignedInUserLeadsToAddRobotOrHome() {
        // false signs in without a robot and leads to PreAddPuddingActivity; true, on the next
        // line, leads to HomePageActivity.
        AppRun.signIn("13800000701", false);
        assertEquals(PreAddPuddingActivity.class.getName(), startAndWait().getComponent().getClassName());
        AppRun.signIn("13800000702", true);
        assertEquals(HomePageActivity.class.getName(), startAndWait().getComponent().getClassName());
    }

    /**
     * Launches the splash screen, runs 2 s of looper time past its 1.5 s wait, and returns the
     * intent it started, or null if it started none.
     */
    private static Intent startAndWait() {
        SplashActivity splash = AppRun.launch(SplashActivity.class, null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return Shadows.shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Prints the screen's text under its class name, then the path of the PNG saved under that
     * name.
     */
    private static void show(Activity screen) {
        String name = screen.getClass().getSimpleName();
        System.out.println("== " + name + " ==\n" + AppRun.text(screen));
        System.out.println("(saved " + AppRun.png(screen, name) + ")");
    }
}
