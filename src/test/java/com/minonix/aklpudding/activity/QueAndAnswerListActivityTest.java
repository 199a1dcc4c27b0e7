/*
 * A single Robolectric test takes the custom question-and-answer list through add, edit and
 * delete. Each add or edit is made on a QueAndAnsActivity opened with Steps.startedForResult,
 * saved with its right button, and handed back with Steps.returnResult. It ends by launching a new
 * list screen to check that the deleted entry does not come back.
 */
package com.minonix.aklpudding.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QueAndAnswerListActivityTest {

    @Test
    public void addEditAndDeleteAnAnswer() {
        AppRun.signIn("13810400071", true);
        final QueAndAnswerListActivity qa = AppRun.launch(QueAndAnswerListActivity.class, null);
        final ListView list = (ListView) qa.findViewById(R.id.list);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list starts empty, which shows as the empty-state view becoming visible.
                return qa.findViewById(R.id.msg_empty).getVisibility() == View.VISIBLE;
            }
        });

        // add: the list is fetched again
        qa.findViewById(R.id.add_diy).performClick();
        QueAndAnsActivity add = Steps.startedForResult(qa, QueAndAnsActivity.class);
        ((EditText) add.findViewById(R.id.question)).setText("What is your name?");
        ((EditText) add.findViewById(R.id.answer)).setText("I am Pudding");
        // The editor's right button saves, and the result is then handed back to the list.
        add.findViewById(R.id.butn_right).performClick();
        Steps.returnResult(qa, add);
        // The list is fetched again after the add, so the test polls until it holds one row.
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("What is your name?", Steps.text(row, R.id.question));

        // edit: the answer changes in place
        row.findViewById(R.id.layout_content).performClick();
        QueAndAnsActivity edit = Steps.startedForResult(qa, QueAndAnsActivity.class);
        assertEquals("I am Pudding", ((EditText) edit.findViewById(R.id.answer)).getText().toString());
        ((EditText) edit.findViewById(R.id.answer)).setText("My name is Pudding");
        edit.findViewById(R.id.butn_right).performClick();
        Steps.returnResult(qa, edit);
        // Checked right after the return with no wait, because the answer changes in place.
        assertEquals("My name is Pudding", Steps.text(list.getAdapter().getView(0, null, list), R.id.answer));

        // delete: edit mode, tick it, delete
        qa.findViewById(R.id.butn_right).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_content).performClick();
        qa.findViewById(R.id.layout_delete_msg).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });
        // With the last row gone, the empty-state view shows again.
        assertEquals(View.VISIBLE, qa.findViewById(R.id.msg_empty).getVisibility());
        QueAndAnswerListActivity next = AppRun.launch(QueAndAnswerListActivity.class, null);
        final ListView nextList = (ListView) next.findViewById(R.id.list);
        AppRun.run(500);
        // The new screen's adapter may still be null, and a null adapter counts as zero rows.
        assertEquals(0, nextList.getAdapter() == null ? 0 : nextList.getAdapter().getCount());
    }
}
