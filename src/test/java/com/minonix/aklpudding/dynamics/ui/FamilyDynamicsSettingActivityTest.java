/*
 * Tests for the moments settings screen. Each switch click is checked against the face track and
 * user push values the backend stores for the robot, and only after that against the switch state
 * on screen. waitUntil polls the backend and then gives the screen time to take in the server's
 * answer, so later clicks act on the updated state. Face track "0" is off and "1" and "2" are the
 * two modes in use here.
 */
package com.minonix.aklpudding.dynamics.ui;

import android.app.Dialog;
import android.view.View;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.SettingNomalActivity;
import com.minonix.aklpudding.dialog.UpdateMasterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FamilyDynamicsSettingActivityTest {

    @Test
    public void switchesSetFaceTrackModeAndPushOnTheRobot() {
        String phone = "13810000011";
        AppRun.signIn(phone, true);
        final String robot = AppRun.backend().getRobotIds(phone).get(0);
        final FamilyDynamicsSettingActivity screen = AppRun.launch(FamilyDynamicsSettingActivity.class, null);
        final View track = screen.findViewById(R.id.switch_enable_family_dynamics);
        final View push = screen.findViewById(R.id.switch_enable_dynamics_push);
        // Moments start off, and the mode and push rows are hidden until they are turned on.
        assertFalse(track.isSelected());
        assertEquals(View.GONE, screen.findViewById(R.id.setting_lin2).getVisibility());

        // Turning moments on stores face track "1" without changing push, then shows the mode rows
        // with push selected.
        track.performClick();
        waitUntil(robot, "1", null);
        assertTrue(selected(track));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.setting_lin2).getVisibility());
        assertTrue(push.isSelected());

        // setting_ll32 picks the second mode, stored as "2".
        screen.findViewById(R.id.setting_ll32).performClick();
        waitUntil(robot, "2", null);

        // Push off is stored as "0" while the mode stays "2".
        push.performClick();
        waitUntil(robot, "2", "0");
        assertFalse(selected(push));

        // off, then on again in the first mode
        track.performClick();
        // Turning moments off stores "0" and keeps push at "0".
        waitUntil(robot, "0", "0");
        assertFalse(selected(track));
        assertEquals(View.GONE, screen.findViewById(R.id.setting_lin2).getVisibility());
        track.performClick();
        // Turning them on again stores "1", not the "2" chosen before.
        waitUntil(robot, "1", "0");
    }

    @Test
    public void robotWithoutMomentsAsksForItsUpdate() {
        String phone = "13810000012";
        AppRun.signIn(phone, true);
        String robot = AppRun.backend().getRobotIds(phone).get(0);
        // The backend reports this robot as not supporting moments, so the click must only bring
        // up the update dialog.
        AppRun.backend().setMomentsSupported(robot, false);
        FamilyDynamicsSettingActivity screen = AppRun.launch(FamilyDynamicsSettingActivity.class, null);
        View track = screen.findViewById(R.id.switch_enable_family_dynamics);
        track.performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof UpdateMasterDialog && d.isShowing();
            }
        }));
        assertFalse(track.isSelected());
        // The robot's stored face track stays at "0", so nothing was sent to enable moments.
        assertEquals("0", AppRun.backend().getFaceTrack(robot));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(SettingNomalActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean selected(final View v) {
        // Idling first applies the switch state that the screen posts once the answer arrives.
        AppRun.idle();
        return v.isSelected();
    }

    /** Waits until the robot holds these settings (push not checked when null) and the screen has the answer. */
    private static void waitUntil(final String robot, final String faceTrack, final String userPush) {
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // faceTrack is always given and compared first; userPush is skipped when null.
                return faceTrack.equals(AppRun.backend().getFaceTrack(robot))
                        && (userPush == null || userPush.equals(AppRun.backend().getUserPush(robot)));
            }
        }));
        AppRun.run(300);
    }
}
