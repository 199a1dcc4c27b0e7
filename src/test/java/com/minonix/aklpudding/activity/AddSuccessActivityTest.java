/*
 * Robolectric test of the first-bind celebration. It signs in with a bound robot, opens the
 * baby-info screen for that robot and follows it to the success screen, then checks the video set
 * on that screen. It ends the video by hand, waits for the ceremony command to reach the backend,
 * and follows the success screen on to the closing page.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.configwifi.ui.AddBabyInfoActivity;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddSuccessActivityTest {

    /** After the first bind: the celebration video, the ceremony on the robot, then the closing page. */
    @Test
    public void celebrationPlaysItsVideoTellsTheRobotAndEndsOnTheClosingPage() {
        AppRun.signIn("13800000931", true);
        // signIn bound one robot to the new account, so the current master id is that robot's.
        final String robotId = AccountUtil.getCurrentMasterId();
        Intent baby = new Intent(RuntimeEnvironment.getApplication(), AddBabyInfoActivity.class)
                .putExtra("EXTRA_INIT_FLAG", 1).putExtra("EXTRA_MASTER_ID", robotId);
        Activity success = AppRun.next(AppRun.launch(AddBabyInfoActivity.class, baby));
        assertTrue(success instanceof AddSuccessActivity);

        VideoView video = (VideoView) success.findViewById(R.id.videoView);
        String path = Shadows.shadowOf(video).getVideoPath();
        // The path names the raw resource by its number, so the next assertion maps that number
        // back to its entry name.
        assertEquals("android.resource://" + success.getPackageName() + "/raw/2131165184", path);
        assertEquals("add_success", success.getResources().getResourceEntryName(
                success.getResources().getIdentifier("2131165184", "raw", success.getPackageName())));
        assertEquals(1, Shadows.shadowOf(video).getCurrentVideoState());

        // the video ends
        Shadows.shadowOf(video).getOnCompletionListener().onCompletion(null);
        // The command leaves over the network on other threads, so the test polls with real time
        // passing rather than only idling the looper.
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getRobotCommandActions(robotId).contains("VoiceServer/ceremony");
            }
        }));
        assertTrue(AppRun.backend().getRobotCommands(robotId).get(0).contains("\"uid\":\"" + AccountUtil.getUserId() + "\""));
        // Advances the main looper's clock by 300 ms and runs what falls due, after which the
        // screen must be finishing.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(success.isFinishing());

        Activity after = AppRun.next(success);
        assertTrue(after instanceof ConfigAfterActivity);
        after.findViewById(R.id.btn_config_comp).performClick();
        assertTrue(after.isFinishing());
    }
}
