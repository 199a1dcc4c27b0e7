/*
 * Tests the morning-call screen under Robolectric against AppRun's backend. Each test signs in a
 * phone with a robot, launches MorningCallActivity and works its ViewPager pages and alarm row. It
 * then checks the commands recorded for the robot, PlayUtil's playing id and toasts. Steps
 * supplies waiting, started-for-result and text helpers; pageOf finds a pager child by the data
 * item tagged on it, and last picks the newest recorded command for an action. The alarm test goes
 * through ChildrenSettingWakeUpActivity and then relaunches the screen to see the alarm loaded
 * again.
 */
package com.minonix.aklpudding.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.adapter.MorningCallPageAdapter;
import com.minonix.aklpudding.model.MorningCallRsp;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MorningCallActivityTest {

    @Test
    public void tryATrackThenSetTheAlarm() {
        AppRun.signIn("13810400001", true);
        String robot = AccountUtil.getCurrentMasterId();
        final MorningCallActivity call = AppRun.launch(MorningCallActivity.class, null);
        final ViewPager pager = (ViewPager) call.findViewById(R.id.viewpage);
        final MorningCallPageAdapter adapter = (MorningCallPageAdapter) pager.getAdapter();
        // The first item's srcid turns positive once the track list has loaded; until then the
        // pages are not used.
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getItem(0).getSrcid() > 0;
            }
        });
        // With no alarm set, the no-wake-up row is the one showing.
        assertEquals(View.VISIBLE, call.findViewById(R.id.rl_no_wake_up).getVisibility());

        // try the first track: the robot plays it (act 9) and the step's tip shows
        pageOf(pager, adapter.getItem(0)).findViewById(R.id.ll_try).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return call.getString(R.string.step1_wake_up_play_toast).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("start", AppRun.backend().getPlayStatus(robot));
        assertTrue(last(AppRun.backend().getRobotCommands(robot), "resource/play").contains("\"act\":9"));

        // set the alarm: 07:30 on weekdays
        call.findViewById(R.id.rl_no_wake_up).performClick();
        // startedForResult yields the settings activity started from the screen, and returnResult
        // later delivers its result back to the screen.
        ChildrenSettingWakeUpActivity settings = Steps.startedForResult(call, ChildrenSettingWakeUpActivity.class);
        // A new alarm starts switched on.
        assertTrue(((CheckBox) settings.findViewById(R.id.alarm_state)).isChecked());
        TimePicker picker = (TimePicker) settings.findViewById(R.id.time_picker);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(30);
        int[] days = {R.id.week_1, R.id.week_2, R.id.week_3, R.id.week_4, R.id.week_5};
        for (int day : days) {
            ((CheckBox) settings.findViewById(day)).setChecked(true);
        }
        settings.findViewById(R.id.btn_save).performClick();
        Steps.returnResult(call, settings);

        String set = last(AppRun.backend().getRobotCommands(robot), "alarm/set");
        // The timer is 7 × 3600 + 30 × 60 = 27000, the seconds from midnight to 07:30, and week
        // lists the five checked days. The full command serves as the failure message.
        assertTrue(set, set.contains("\"timer\":27000") && set.contains("\"week\":[1,2,3,4,5]") && set.contains("\"type\":1"));
        assertEquals(View.VISIBLE, call.findViewById(R.id.rl_has_wake_up).getVisibility());
        assertEquals("07:30", Steps.text(call, R.id.tv_alarm_time));
        assertEquals("周一，二，三，四，五", Steps.text(call, R.id.tv_week));

        // the alarm comes back from the server the next time
        final MorningCallActivity again = AppRun.launch(MorningCallActivity.class, null);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.findViewById(R.id.rl_has_wake_up).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("07:30", Steps.text(again, R.id.tv_alarm_time));
        assertEquals("周一，二，三，四，五", Steps.text(again, R.id.tv_week));
    }

    @Test
    public void tappingThePlayingTrackStopsIt() {
        AppRun.signIn("13810400002", true);
        final String robot = AccountUtil.getCurrentMasterId();
        final MorningCallActivity call = AppRun.launch(MorningCallActivity.class, null);
        final ViewPager pager = (ViewPager) call.findViewById(R.id.viewpage);
        final MorningCallPageAdapter adapter = (MorningCallPageAdapter) pager.getAdapter();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getItem(0).getSrcid() > 0;
            }
        });
        // The first tap starts the track, so PlayUtil's playing id becomes its srcid. The second
        // tap on the same page must stop it, reset the id to -1 and send resource/stop.
        pageOf(pager, adapter.getItem(0)).findViewById(R.id.ll_try).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PlayUtil.getPlayingResId() == adapter.getItem(0).getSrcid();
            }
        });
        pageOf(pager, adapter.getItem(0)).findViewById(R.id.ll_try).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "stop".equals(AppRun.backend().getPlayStatus(robot)) && PlayUtil.getPlayingResId() == -1;
            }
        });
        assertTrue(AppRun.backend().getRobotCommandActions(robot).contains("resource/stop"));
    }

    @Test
    public void aReminderWithoutADayIsRefused() {
        AppRun.signIn("13810400003", true);
        String robot = AccountUtil.getCurrentMasterId();
        MorningCallActivity call = AppRun.launch(MorningCallActivity.class, null);
        call.findViewById(R.id.rl_no_wake_up).performClick();
        ChildrenSettingWakeUpActivity settings = Steps.startedForResult(call, ChildrenSettingWakeUpActivity.class);
        // Save is clicked with no weekday ticked. AppRun.run(300) lets pending work run before the
        // refusal toast is checked.
        settings.findViewById(R.id.btn_save).performClick();
        AppRun.run(300);
        assertEquals(settings.getString(R.string.alarm_week_empty), ShadowToast.getTextOfLatestToast());
        // The settings screen stays open and no alarm command reaches the robot.
        assertFalse(settings.isFinishing());
        assertFalse(AppRun.backend().getRobotCommandActions(robot).contains("alarm/set"));
    }

    /**
     * Pages are matched by identity of the object tagged under tag_second, so the item must be the
     * very instance the adapter returns. Only pages the pager currently holds as children can be
     * found.
     */
    static View pageOf(ViewPager pager, MorningCallRsp.MorningCallData item) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getTag(R.id.tag_second) == item) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + item.getTitle());
    }

    /** The last command with this action sent to the robot. */
    static String last(List<String> commands, String action) {
        // The commands are scanned from newest to oldest. A match must start with the action
        // followed by a space, so an action that is only a prefix of a longer one is not matched.
        for (int i = commands.size() - 1; i >= 0; i--) {
            if (commands.get(i).startsWith(action + " ")) {
                return commands.get(i);
            }
        }
        throw new AssertionError("no " + action + " in " + commands);
    }
}
