/*
 * Switches one habit's reminder on and then off from HabitTrainingActivity, going through the
 * ChildrenSettingWakeUpActivity that each switch opens for a result. After each save the test
 * checks the last robot command the backend received (alarm/set, then alarm/delclock) and the
 * row's time and weekday labels. New launches show that the state comes back from the server. row
 * waits for the list to show a habit title and returns the item view that holds it.
 */
package com.minonix.aklpudding.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HabitTrainingActivityTest {

    @Test
    public void switchAHabitOnThenOff() {
        AppRun.signIn("13810400031", true);
        String robot = AccountUtil.getCurrentMasterId();
        final HabitTrainingActivity habits = AppRun.launch(HabitTrainingActivity.class, null);
        View row = row(habits, "Brush teeth");
        // An invisible timer means the habit has no reminder yet.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.timer).getVisibility());

        // on: remind at 20:00 on weekends
        row.findViewById(R.id.check_state).performClick();
        ChildrenSettingWakeUpActivity settings = Steps.startedForResult(habits, ChildrenSettingWakeUpActivity.class);
        assertEquals("Brush teeth", Steps.text(settings, R.id.title));
        // When a habit is switched on, its settings open with the alarm already checked.
        assertTrue(((CheckBox) settings.findViewById(R.id.alarm_state)).isChecked());
        TimePicker picker = (TimePicker) settings.findViewById(R.id.time_picker);
        picker.setCurrentHour(20);
        picker.setCurrentMinute(0);
        ((CheckBox) settings.findViewById(R.id.week_6)).setChecked(true);
        ((CheckBox) settings.findViewById(R.id.week_7)).setChecked(true);
        settings.findViewById(R.id.btn_save).performClick();
        // Hands the settings result back to the habit screen, which then sends the alarm command.
        Steps.returnResult(habits, settings);
        assertTrue(MorningCallActivityTest.last(AppRun.backend().getRobotCommands(robot), "alarm/set").contains("\"type\":4"));
        row = row(habits, "Brush teeth");
        assertEquals("20:00", Steps.text(row, R.id.timer));
        assertEquals("周六，日", Steps.text(row, R.id.week));

        // the next visit shows it from the server; switching it off deletes the reminder
        final HabitTrainingActivity again = AppRun.launch(HabitTrainingActivity.class, null);
        row = row(again, "Brush teeth");
        assertEquals("周六，日", Steps.text(row, R.id.week));
        row.findViewById(R.id.check_state).performClick();
        settings = Steps.startedForResult(again, ChildrenSettingWakeUpActivity.class);
        // When a habit is switched off, its settings open with the alarm unchecked, and saving
        // them deletes the reminder.
        assertFalse(((CheckBox) settings.findViewById(R.id.alarm_state)).isChecked());
        settings.findViewById(R.id.btn_save).performClick();
        Steps.returnResult(again, settings);
        assertTrue(MorningCallActivityTest.last(AppRun.backend().getRobotCommands(robot), "alarm/delclock").length() > 0);
        HabitTrainingActivity third = AppRun.launch(HabitTrainingActivity.class, null);
        // A third launch shows no timer, so the deletion held on the server.
        assertEquals(View.INVISIBLE, row(third, "Brush teeth").findViewById(R.id.timer).getVisibility());
    }

    /** The habit row with this title, once the list has loaded. */
    private static View row(HabitTrainingActivity screen, final String title) {
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.habit_training_list);
        final View[] found = new View[1];
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The array lets the callback hand back the view it found.
                found[0] = Steps.findText(list, title);
                return found[0] != null;
            }
        });
        // The check after waiting gives a clear message if the wait ended without finding the
        // title.
        if (found[0] == null) {
            throw new AssertionError("no habit " + title);
        }
        // The found view is a child of a row, so the row that holds it is returned.
        return list.findContainingItemView(found[0]);
    }
}
