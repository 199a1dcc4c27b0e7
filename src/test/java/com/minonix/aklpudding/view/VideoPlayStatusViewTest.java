/*
 * Puts the play strip in a plain Activity and drives it against a robot the backend has set
 * playing. refreshMasterStatus loads the robot's state. Each click is then followed by a wait
 * until the strip's text or status flag changes, and only after that is the backend's recorded
 * state checked. Here the status view's selected flag marks the stopped state: it is false while
 * playing and true after a stop.
 */
package com.minonix.aklpudding.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.home.HomeRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The play strip of the video screen: it shows what the robot plays and stops it, plays it again
 * or skips to the next track. It belongs to the video screen; here it sits in a bare screen of its
 * own.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayStatusViewTest {

    @Test
    public void stripStopsReplaysAndSkipsWhatTheRobotPlays() {
        String phone = "13810000601";
        final String robot;
        // Opening home signs in and sets up the robot, and the robot's id is then read for the
        // backend calls.
        HomeRun.home(phone);
        robot = HomeRun.robot(phone);
        // The robot is set playing resource 2101, which the strip must show as Songs 1-1; next
        // must move it to 2102.
        AppRun.backend().playOnRobot(robot, 2101);

        // setup takes the host through create, start and resume, so the strip is attached to a
        // resumed screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final VideoPlayStatusView strip = new VideoPlayStatusView(host);
        host.setContentView(strip);
        final TextView content = (TextView) strip.findViewById(R.id.tv_content);
        final View status = strip.findViewById(R.id.im_music_status);

        // The state loads asynchronously, so the shown track name is polled with the clock
        // running.
        strip.refreshMasterStatus();
        assertTrue(HomeRun.waitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Songs 1-1".equals(content.getText().toString());
            }
        }));
        assertFalse(status.isSelected());

        strip.findViewById(R.id.im_next).performClick();
        assertTrue(HomeRun.waitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Songs 1-2".equals(content.getText().toString());
            }
        }));
        assertEquals(2102, AppRun.backend().getPlayingResourceId(robot));

        status.performClick();
        assertTrue(HomeRun.waitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.isSelected();
            }
        }));
        assertEquals("stop", AppRun.backend().getPlayStatus(robot));

        // plays the stopped track again
        status.performClick();
        assertTrue(HomeRun.waitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !status.isSelected();
            }
        }));
        assertEquals("start", AppRun.backend().getPlayStatus(robot));
        // Playing again keeps the track the robot stopped on, 2102, rather than going back to the
        // first track.
        assertEquals(2102, AppRun.backend().getPlayingResourceId(robot));
    }
}
