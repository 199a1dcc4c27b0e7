/*
 * Tests of the home screen's side menu. One opens it with the "more" button, checks the row count,
 * follows the rows and buttons to their screens, then switches to the second robot. Another taps
 * the volume bar and checks the command sent to the backend and the volume stored on the current
 * master. The third opens the menu by sending a raw drag through the window's decor view. The
 * helpers fire list item clicks and taps made of a down and an up MotionEvent.
 */
package com.minonix.aklpudding.home.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.MemberManagerActivity;
import com.minonix.aklpudding.activity.MsgCenterActivity;
import com.minonix.aklpudding.activity.MyAccountActivity;
import com.minonix.aklpudding.activity.SettingNomalActivity;
import com.minonix.aklpudding.configwifi.ui.ConfigWifiFirstActivity;
import com.minonix.aklpudding.home.HomeRun;
import com.minonix.aklpudding.home.slidingmenu.SlidingMenu;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomePageLeftFragmentTest {

    @Test
    public void sideMenuOpensTheRobotRowsAndSwitchesRobot() {
        String phone = "13810000101";
        // The backend's robot ids for this phone are read so that index 1, the second robot, can
        // be checked after the switch.
        HomePageActivity home = HomeRun.home(phone, 2);
        List<String> robots = AppRun.backend().getRobotIds(phone);
        home.findViewById(R.id.homepage_more).performClick();
        assertTrue(home.getSlidingMenu().isMenuShowing());

        // the current robot, its rows (battery, messages, members, settings, volume), the other robot
        ListView list = (ListView) home.findViewById(R.id.homepage_left_lv);
        // Seven rows: the current robot at 0, battery at 1, messages at 2, members at 3, settings
        // at 4, volume at 5 and the other robot at 6, which is why the clicks below use positions
        // 2, 3, 4 and 6.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(MsgCenterActivity.class.getName(), click(home, list, 2).getComponent().getClassName());
        assertEquals(MemberManagerActivity.class.getName(), click(home, list, 3).getComponent().getClassName());
        assertEquals(SettingNomalActivity.class.getName(), click(home, list, 4).getComponent().getClassName());

        home.findViewById(R.id.ll_add_pudding).performClick();
        Intent add = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ConfigWifiFirstActivity.class.getName(), add.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails this check just as a wrong flag
        // would.
        assertEquals(1, add.getIntExtra("EXTRA_INIT_FLAG", 0));
        home.findViewById(R.id.ll_my_account).performClick();
        assertEquals(MyAccountActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the other robot becomes the current one, its name shows and the menu closes
        click(home, list, 6);
        // Advances the main looper by 350 ms so that the menu closes and the switch completes
        // before the state is checked.
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
        assertFalse(home.getSlidingMenu().isMenuShowing());
        assertEquals(robots.get(1), AccountUtil.getCurrentMasterId());
        assertEquals(robots.get(1), ((TextView) home.findViewById(R.id.homepage_pudding_name)).getText().toString());
        // After the switch the list still has seven rows, now built around the newly current
        // robot.
        assertEquals(7, list.getAdapter().getCount());
    }

    @Test
    public void volumeBarSetsTheRobotVolume() {
        String phone = "13810000102";
        HomePageActivity home = HomeRun.home(phone, 1);
        final String robot = HomeRun.robot(phone);
        home.findViewById(R.id.homepage_more).performClick();
        // The looper runs first so the list lays out its rows; getChildAt counts laid-out
        // children, so index 5 is the volume row only while the list starts at its first row.
        AppRun.run(500);
        ListView list = (ListView) home.findViewById(R.id.homepage_left_lv);
        final SeekBar bar = (SeekBar) list.getChildAt(5).findViewById(R.id.seekbar_volume);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // The tap lands at three quarters of the bar's width, for example x = 300 on a 400 px bar.
        tap(bar, bar.getWidth() * 3 / 4);
        final int progress = bar.getProgress();
        assertTrue(progress > 50);
        // The bar is disabled right after the tap and is expected to be enabled again once the
        // command has gone out.
        assertFalse(bar.isEnabled());
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> commands = AppRun.backend().getRobotCommands(robot);
                // Ready only when the robot's latest command is the volume change and the bar is
                // enabled again.
                return !commands.isEmpty() && commands.get(commands.size() - 1)
                        .startsWith("VoiceServer/changeMasterVolume") && bar.isEnabled();
            }
        }));
        String command = AppRun.backend().getRobotCommands(robot).get(AppRun.backend().getRobotCommands(robot).size() - 1);
        // The volume is sent as a decimal number, so progress 75 must appear as "volume":75.0; the
        // command text doubles as the failure message.
        assertTrue(command, command.contains("\"volume\":" + progress + ".0"));
        assertEquals(progress, AccountUtil.getCurrentMaster().getVolume(), 0.001);
    }

    @Test
    public void dragFromTheLeftEdgeOpensTheSideMenu() {
        HomePageActivity home = HomeRun.home("13810000103", 1);
        SlidingMenu menu = home.getSlidingMenu();
        assertFalse(menu.isMenuShowing());
        // the finger starts on the header picture, which takes no touches itself
        View window = home.getWindow().getDecorView();
        // 130 dp converted to pixels, for example 195 px at density 1.5, so the finger lands on
        // the same spot on any screen density.
        float y = 130 * home.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The drag starts 5 px from the left edge.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Moves go right in 20 px steps from x = 25 until they reach the menu's width.
        for (int x = 25; x < menu.getWidth(); x += 20) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts 5 px short of the menu's width, so the drag spans almost the whole
        // menu.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, menu.getWidth() - 5, y, 0));
        AppRun.idle();
        assertTrue(menu.isMenuShowing());
    }

    private static Intent click(HomePageActivity home, ListView list, int position) {
        // No row view is passed; the listener receives the position as both position and id.
        list.performItemClick(null, position, position);
        AppRun.idle();
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // A down and an up at the same point, 50 ms apart, at half the view's height, make a
        // single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
