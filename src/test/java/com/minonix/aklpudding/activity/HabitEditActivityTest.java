/*
 * Tests of the custom phrases on the talk screen, NearTTSActivity, with phrases created and edited
 * in HabitEditActivity. Each save is followed by a new launch of the talk screen, so the list is
 * read again from the server, and the local copy is checked in the habit_db table through stored.
 * The first test adds a phrase, has the robot say it by tapping it, edits it, and checks that the
 * one row was changed and not duplicated. The second checks that a phrase collected from the swipe
 * menu moves to the top and stays there, marked as collected, after the server list arrives on the
 * next visit.
 */
package com.minonix.aklpudding.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dao.DaoMaster;
import com.minonix.aklpudding.model.data.HabitData;
import com.minonix.aklpudding.swipelist.SwipeMenuView;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HabitEditActivityTest {

    @Test
    public void addAPhraseThenSayAndEditIt() {
        AppRun.signIn("13810400051", true);
        final String robot = AccountUtil.getCurrentMasterId();
        NearTTSActivity talk = AppRun.launch(NearTTSActivity.class, null);
        final ListView list = phrases(talk);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the list has an adapter, with no command actions yet on record for
                // this robot.
                return AppRun.backend().getRobotCommandActions(robot).isEmpty() && list.getAdapter() != null;
            }
        });

        // a new phrase
        talk.findViewById(R.id.btn_send).performClick();
        HabitEditActivity edit = (HabitEditActivity) AppRun.next(talk);
        ((EditText) edit.findViewById(R.id.habit_content)).setText("Wash your hands");
        edit.findViewById(R.id.btn_save).performClick();
        // Saving is not complete until the edit screen finishes.
        finished(edit);

        // the talk panel lists it from the server and keeps it in its table
        talk = AppRun.launch(NearTTSActivity.class, null);
        final ListView again = phrases(talk);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.getAdapter() != null && again.getAdapter().getCount() == 1;
            }
        });
        // List.toString of the table contents, so exactly one stored phrase.
        assertEquals("[Wash your hands]", stored().toString());

        // tapping it has the robot say it; edit changes the same phrase
        View row = again.getAdapter().getView(0, null, again);
        row.findViewById(R.id.layout_item_habit).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tapping a row sends its text for the robot to speak, which the backend records
                // as a TTS text.
                return AppRun.backend().getTtsTexts(robot).contains("Wash your hands");
            }
        });
        talk.findViewById(R.id.btn_edit).performClick();
        edit = (HabitEditActivity) AppRun.next(talk);
        EditText content = (EditText) edit.findViewById(R.id.habit_content);
        // The edit screen opens with the existing text, so this save changes that phrase.
        assertEquals("Wash your hands", content.getText().toString());
        content.setText("Wash your hands, please");
        edit.findViewById(R.id.btn_save).performClick();
        finished(edit);

        talk = AppRun.launch(NearTTSActivity.class, null);
        final ListView third = phrases(talk);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polling until the table holds only the edited text shows that the edit replaced
                // the row and did not add a second one.
                return "[Wash your hands, please]".equals(stored().toString());
            }
        });
        assertEquals(1, third.getAdapter().getCount());
        assertEquals("Wash your hands, please", Steps.text(third.getAdapter().getView(0, null, third), R.id.habit_custom_content));
    }

    @Test
    public void aCollectedPhraseStaysFirstAndCollectedWhenTheServerListComes() {
        AppRun.signIn("13810400052", true);
        // Each phrase is saved through its own edit screen, which is waited on until it finishes
        // before the next one opens.
        for (String text : new String[]{"Good morning", "Drink water"}) {
            HabitEditActivity edit = AppRun.launch(HabitEditActivity.class, null);
            ((EditText) edit.findViewById(R.id.habit_content)).setText(text);
            edit.findViewById(R.id.btn_save).performClick();
            finished(edit);
        }
        NearTTSActivity talk = AppRun.launch(NearTTSActivity.class, null);
        final ListView list = phrases(talk);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        // Rows come newest first, so the phrase saved second is at index 0.
        assertEquals("Drink water", Steps.text(list.getAdapter().getView(0, null, list), R.id.habit_custom_content));

        // collect the older one from its swipe menu
        View row = list.getAdapter().getView(1, null, list);
        // Each SwipeMenuView in the row's view tree is found, and its first child, the collect
        // item, is clicked.
        for (View v : NearTTSActivityTest.all(row)) {
            if (v instanceof SwipeMenuView) {
                ((SwipeMenuView) v).getChildAt(0).performClick();
            }
        }
        AppRun.idle();
        // Collecting the older phrase moves it to the top.
        assertEquals("Good morning", Steps.text(list.getAdapter().getView(0, null, list), R.id.habit_custom_content));

        talk = AppRun.launch(NearTTSActivity.class, null);
        final ListView again = phrases(talk);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.getAdapter() != null && again.getAdapter().getCount() == 2;
            }
        });
        // Extra run time lets any later update from the server reach the list before the order is
        // checked.
        AppRun.run(1000);
        View first = again.getAdapter().getView(0, null, again);
        assertEquals("Good morning", Steps.text(first, R.id.habit_custom_content));
        // The collect marker shows on the top row, so the collected state survived the reload.
        assertEquals(View.VISIBLE, first.findViewById(R.id.collect).getVisibility());
    }

    private static ListView phrases(NearTTSActivity talk) {
        // The search is limited to content_container, so the phrase list is taken even if other
        // views on the screen use the id list.
        return (ListView) talk.findViewById(R.id.content_container).findViewById(R.id.list);
    }

    private static void finished(final HabitEditActivity edit) {
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The edit screen finishes only after its save, so finishing marks the save as
                // done.
                return edit.isFinishing();
            }
        });
    }

    /** The phrases in the habit table. */
    static List<String> stored() {
        // Opens habit_db with a fresh greenDAO session and reads every row's content.
        List<String> out = new ArrayList<String>();
        for (HabitData data : new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "habit_db", null)
                .getWritableDatabase()).newSession().getHabitDao().loadAll()) {
            out.add(data.getContent());
        }
        return out;
    }
}
