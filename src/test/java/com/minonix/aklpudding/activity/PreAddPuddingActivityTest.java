/*
 * A single Robolectric test signs in an account with false as the second argument and launches the
 * add-robot page with the intent signIn returns. It then taps the guide video, invite help and add
 * buttons, checking each started intent through the ShadowActivity and launching some of them to
 * confirm the target screens open. It ends by pressing back and checking that the user is logged
 * out and sent to login.
 */
package com.minonix.aklpudding.activity;

import android.content.Intent;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.configwifi.ui.ConfigWifiFirstActivity;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.videoplayer.ui.PuddingVideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreAddPuddingActivityTest {

    /** The add-robot page of an account without a robot: guide video, how to invite, add, back logs out. */
    @Test
    public void addRobotPageLeadsToVideoInviteHelpWifiSetupAndBackLogsOut() {
        // signIn returns the intent the app would open next, and the page is launched with it.
        Intent next = AppRun.signIn("13800000901", false);
        PreAddPuddingActivity page = (PreAddPuddingActivity) AppRun.launch(PreAddPuddingActivity.class, next);
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertTrue(AppRun.text(page).contains(page.getString(R.string.title_pudding)));

        page.findViewById(R.id.guide_video_rl).performClick();
        // getNextStartedActivity hands out started intents one at a time in order, so each click
        // is followed by exactly one read.
        Intent video = shadow.getNextStartedActivity();
        assertEquals(PuddingVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("EXTRA_PATH").endsWith("pudding_configwifi.mp4"));
        // Launching the player with that intent must leave it running, not finishing right away.
        assertFalse(AppRun.launch(PuddingVideoPlayerActivity.class, video).isFinishing());

        page.findViewById(R.id.how_invite).performClick();
        Intent invite = shadow.getNextStartedActivity();
        // The invite help is requested with 304 in EXTRA_DISCLAIMER. The default of 0 makes the
        // check fail if the extra is absent.
        assertEquals(304, invite.getIntExtra("EXTRA_DISCLAIMER", 0));
        AgreementActivity help = AppRun.launch(AgreementActivity.class, invite);
        assertTrue(AppRun.text(help).contains(help.getString(R.string.agreement_content_how_invite)));

        page.findViewById(R.id.btn_add).performClick();
        Intent add = shadow.getNextStartedActivity();
        assertEquals(ConfigWifiFirstActivity.class.getName(), add.getComponent().getClassName());
        // EXTRA_INIT_FLAG must be 1. As above, the default of 0 catches a missing extra.
        assertEquals(1, add.getIntExtra("EXTRA_INIT_FLAG", 0));

        // Pressing back logs out, then starts LoginActivity with the logout flag set to true.
        page.onBackPressed();
        assertFalse(AccountUtil.isLogin());
        Intent login = shadow.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("EXTRA_START_LOGIN_FOR_LOGOUT", false));
    }
}
