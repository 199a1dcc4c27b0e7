/*
 * A single Robolectric test plays the story shown on the night-call screen and then sets the
 * bedtime through the wake-up settings screen. The settings screen is opened with
 * Steps.startedForResult, edited and saved, then handed back with Steps.returnResult. After that
 * the night-call screen's time and week labels are checked, along with the commands the fake
 * backend recorded for the robot.
 */
package com.minonix.aklpudding.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NightCallActivityTest {

    @Test
    public void playTheStoryThenSetTheBedtime() {
        AppRun.signIn("13810400011", true);
        String robot = AccountUtil.getCurrentMasterId();
        final NightCallActivity call = AppRun.launch(NightCallActivity.class, null);
        // The play button becomes visible only once the story has loaded, so the title check waits
        // for it.
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return call.findViewById(R.id.im_play_status).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("《Stories 1-1》", Steps.text(call, R.id.tv_title));

        call.findViewById(R.id.im_play_status).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return call.getString(R.string.bedtime_wake_up_play_toast).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The backend's play status reads "start", and the robot's last resource/play command
        // carries act 10.
        assertEquals("start", AppRun.backend().getPlayStatus(robot));
        assertTrue(MorningCallActivityTest.last(AppRun.backend().getRobotCommands(robot), "resource/play").contains("\"act\":10"));

        call.findViewById(R.id.rl_no_wake_up).performClick();
        // Tapping the wake-up row starts the settings screen for a result. The picker is then set
        // to 20:45.
        ChildrenSettingWakeUpActivity settings = Steps.startedForResult(call, ChildrenSettingWakeUpActivity.class);
        TimePicker picker = (TimePicker) settings.findViewById(R.id.time_picker);
        picker.setCurrentHour(20);
        picker.setCurrentMinute(45);
        // Ticks all seven week boxes, which makes the screen show one label for the whole week
        // instead of single days.
        for (int day : new int[]{R.id.week_1, R.id.week_2, R.id.week_3, R.id.week_4, R.id.week_5, R.id.week_6, R.id.week_7}) {
            ((CheckBox) settings.findViewById(day)).setChecked(true);
        }
        settings.findViewById(R.id.btn_save).performClick();
        // The result must be handed back after saving, or the night-call screen keeps its old time
        // and week text.
        Steps.returnResult(call, settings);

        // The robot's last alarm/set command carries type 2, the value this test expects for the
        // bedtime alarm.
        assertTrue(MorningCallActivityTest.last(AppRun.backend().getRobotCommands(robot), "alarm/set").contains("\"type\":2"));
        assertEquals("20:45", Steps.text(call, R.id.tv_alarm_time));
        assertEquals("每天", Steps.text(call, R.id.tv_week));
    }
}
