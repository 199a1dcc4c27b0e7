/*
 * Checks the robot voice settings screen on Robolectric after signing in with a robot. Choosing
 * the second voice shows a progress dialog while a timbre command reaches the backend. The queued
 * NetworkService starts are then run by hand to refresh the robot's detail and close the dialog.
 * The listen buttons play previews through the shadowed media player, one at a time.
 */
package com.minonix.aklpudding.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.service.NetworkService;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The robot's voice, started directly after signing in with a robot, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSoundActivityTest {

    /**
     * Reads the drawable resource the image was created from, so icons are compared by resource
     * id.
     */
    private static int icon(SettingSoundActivity screen, int id) {
        return Shadows.shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void choosingTheOtherVoiceSetsItOnTheRobot() {
        AppRun.signIn("13820000001", true);
        final String robotId = AppRun.backend().getRobotIds("13820000001").get(0);
        final SettingSoundActivity screen = AppRun.launch(SettingSoundActivity.class, null);
        // The first voice is marked in use at the start.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sound_enable_iv1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sound_enable_iv2).getVisibility());

        screen.findViewById(R.id.layout_card2).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // once the robot has it, the app refreshes the robot's detail, which closes the progress
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null
                        && NetworkService.class.getName().equals(Shadows.shadowOf(RuntimeEnvironment.getApplication())
                        .peekNextStartedService().getComponent().getClassName())
                        && AppRun.backend().getRobotCommandActions(robotId).contains("mctlcmd/timbre");
            }
        });
        // The wait above is not asserted; this loop runs whatever services are queued by then,
        // each as a NetworkService whatever its component.
        Intent refresh;
        while ((refresh = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(NetworkService.class, refresh).create().startCommand(0, 1);
        }
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing();
            }
        }));
        // The backend and the cached master both hold NANNAN, and the in-use marks have swapped.
        assertEquals("NANNAN", AppRun.backend().getRobotDetail(robotId).get("timbre").getAsString());
        assertEquals("NANNAN", AccountUtil.getCurrentMaster().getTimbre());
        assertEquals(View.GONE, screen.findViewById(R.id.sound_enable_iv1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sound_enable_iv2).getVisibility());

        // the voice in use is not sent again
        screen.findViewById(R.id.layout_card2).performClick();
        AppRun.idle();
        // The backend's action log still holds only the first command.
        assertEquals(1, AppRun.backend().getRobotCommandActions(robotId).size());
    }

    @Test
    public void listenButtonsPlayOnePreviewAtATime() {
        // the previews are 3 s long on this host's player
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            // MediaInfo takes the length in milliseconds and a zero preparation delay.
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
        AppRun.signIn("13820000002", true);
        SettingSoundActivity screen = AppRun.launch(SettingSoundActivity.class, null);
        screen.findViewById(R.id.layout_listener1).performClick();
        assertEquals(R.drawable.setting_buddingvoice_icon_stop, icon(screen, R.id.iv_listener1));
        screen.findViewById(R.id.layout_listener1).performClick();
        assertEquals(R.drawable.setting_buddingvoice_icon_broadcast, icon(screen, R.id.iv_listener1));

        screen.findViewById(R.id.layout_listener1).performClick();
        screen.findViewById(R.id.layout_listener2).performClick();
        assertEquals(R.drawable.setting_buddingvoice_icon_broadcast, icon(screen, R.id.iv_listener1));
        assertEquals(R.drawable.setting_buddingvoice_icon_stop, icon(screen, R.id.iv_listener2));

        // the end of the preview resets its button
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(R.drawable.setting_buddingvoice_icon_broadcast, icon(screen, R.id.iv_listener2));
    }
}
