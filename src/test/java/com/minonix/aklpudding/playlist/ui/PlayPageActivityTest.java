/*
 * Drives the play page against the backend through one play, next and stop cycle. HomeRun signs in
 * and opens the home grid, and a click on a grid row gives the intent that AppRun.launch opens
 * PlayPageActivity with. After each button click the test waits, with the clock running, until the
 * view shows the robot's new state, and only then checks what the backend recorded. The play
 * button's selected flag is the page's playing indicator.
 */
package com.minonix.aklpudding.playlist.ui;

import android.view.View;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.home.HomeRun;
import com.minonix.aklpudding.home.ui.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayPageActivityTest {

    @Test
    public void playNextAndStopOnTheRobot() {
        String phone = "13810000501";
        HomePageActivity home = HomeRun.home(phone);
        final String robot = HomeRun.robot(phone);
        // The intent from the row click is passed to launch, so the page gets the same extras a
        // real tap on that row would give it.
        final PlayPageActivity page = AppRun.launch(PlayPageActivity.class,
                HomeRun.clickRow(home, HomeRun.grid(home), "Stories 2-1", R.id.im_icon));
        final TextView name = (TextView) page.findViewById(R.id.play_page_name);
        final View play = page.findViewById(R.id.play_page_play);
        assertEquals("Stories 2-1", name.getText().toString());
        assertFalse(play.isSelected());

        // play: the robot plays it, and the page shows it playing once the robot's state says so
        play.performClick();
        // The selected flag changes only after the robot's state comes back, so it is polled
        // rather than asserted right after the click.
        assertTrue(HomeRun.waitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return play.isSelected();
            }
        }));
        assertEquals("start", AppRun.backend().getPlayStatus(robot));
        // The backend records which resource the robot was told to play, and pressing next must
        // move it from 1201 to 1202.
        assertEquals(1201, AppRun.backend().getPlayingResourceId(robot));

        // next: the robot goes on to the next track, and the page shows that one
        page.findViewById(R.id.play_page_next).performClick();
        assertTrue(HomeRun.waitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().toString().equals("Stories 2-2");
            }
        }));
        // Skipping keeps the page in the playing state, so once the new name is shown the flag
        // needs no wait of its own.
        assertTrue(play.isSelected());
        assertEquals(1202, AppRun.backend().getPlayingResourceId(robot));

        // stop
        play.performClick();
        assertTrue(HomeRun.waitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !play.isSelected();
            }
        }));
        assertEquals("stop", AppRun.backend().getPlayStatus(robot));
    }
}
