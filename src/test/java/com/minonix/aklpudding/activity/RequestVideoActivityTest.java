/*
 * Checks the incoming video request flow on Robolectric. A push of type 2003 handled by
 * PushControllerService starts RequestVideoActivity, which shows a dialog and plays a ringing
 * tone. The media player shadow is set up first, so every player reports a playable source and
 * each player created is collected. The first screen is refused and taken through pause, stop and
 * destroy; a second is then opened and answered. openRequest builds the push, runs the service
 * synchronously and sets up the screen from the intent the service started.
 */
package com.minonix.aklpudding.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.service.PushControllerService;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The robot asks for a video call (push 2003): the request screen rings, and the user refuses or
 * answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestVideoActivityTest {

    @Test
    public void robotVideoRequestIsRefusedOrAnswered() {
        AppRun.signIn("13801070101", true);
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Every data source reports 3000 ms of length and no preparation delay, so the tone can be
        // prepared and started without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
        // Players are collected in creation order, so index 0 is the tone of the first, refused
        // screen.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });

        // refused: the screen closes and the tone stops
        ActivityController<RequestVideoActivity> refused = openRequest();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ShadowMediaPlayer.State.STARTED, Shadows.shadowOf(players.get(0)).getState());
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(refused.get().isFinishing());
        assertNull(Shadows.shadowOf(refused.get()).getNextStartedActivity());
        // The tone is checked for END only after the screen has been paused and stopped.
        refused.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(players.get(0)).getState());
        refused.destroy();

        // answered: the video screen opens
        ActivityController<RequestVideoActivity> answered = openRequest();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(answered.get().isFinishing());
        Intent next = Shadows.shadowOf(answered.get()).getNextStartedActivity();
        assertEquals(MinonixVideoActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Push 2003 from the robot, then the screen it starts. */
    private static ActivityController<RequestVideoActivity> openRequest() {
        // The payload carries type 2003 and the signed-in robot's id as mcid. handleIntent runs
        // the service's work on this thread, so the activity it started can be read right after.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushControllerService.class);
        push.putExtra("EXTRA_PUSH_MSG_CONTENT", "{\"type\":2003,\"mcid\":\"" + AccountUtil.getCurrentMasterId()
                + "\",\"aps\":{\"content\":\"Pudding wants to see you\"}}");
        Robolectric.buildIntentService(PushControllerService.class, push).create().handleIntent();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RequestVideoActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<RequestVideoActivity> c = Robolectric.buildActivity(RequestVideoActivity.class, started).setup();
        // setup brings the screen to resumed, and pending main-thread work is then run before the
        // caller looks for the dialog.
        AppRun.idle();
        return c;
    }
}
