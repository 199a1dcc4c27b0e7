package com.minonix.aklpudding.activity;

import android.app.Activity;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * The start: the launcher screen and each screen it leads to, printed and saved as PNGs.
 * README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLeadsFromSplashToPreLoginWhenLoggedOut() {
        AppRun.backend();
        AccountUtil.clearCache();
        Activity screen = AppRun.launch(SplashActivity.class, null);
        show(screen);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen = AppRun.next(screen);
        show(screen);
        assertTrue(String.valueOf(screen), screen instanceof PreLoginActivity);
    }

    private static void show(Activity screen) {
        String name = screen.getClass().getSimpleName();
        System.out.println("== " + name + " ==\n" + AppRun.text(screen));
        System.out.println("(saved " + AppRun.png(screen, name) + ")");
    }
}
