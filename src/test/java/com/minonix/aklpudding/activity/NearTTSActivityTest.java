package com.minonix.aklpudding.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.adapter.TtsNewResponseAdapter;
import com.minonix.aklpudding.dao.DaoMaster;
import com.minonix.aklpudding.dao.TTSContentDao;
import com.minonix.aklpudding.model.data.TTSContent;
import com.minonix.aklpudding.swipelist.SwipeMenuView;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NearTTSActivityTest {

    @Test
    public void sayATextThenDeleteItFromTheHistoryAndLeave() {
        AppRun.signIn("13810400041", true);
        final String robot = AccountUtil.getCurrentMasterId();
        ActivityController<NearTTSActivity> controller = Robolectric.buildActivity(NearTTSActivity.class).setup();
        final NearTTSActivity talk = controller.get();

        say(talk, "Time for dinner");
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Steps.findText(talk.findViewById(R.id.layout_tts_near_content), "Time for dinner") != null;
            }
        });
        assertEquals("[Time for dinner]", AppRun.backend().getTtsTexts(robot).toString());
        List<String> actions = AppRun.backend().getRobotCommandActions(robot);
        assertEquals("VoiceServer/closeRangeTTSHeartbeat", actions.get(actions.indexOf("VoiceServer/textToSpeech") - 1));
        assertEquals("[Time for dinner]", history().toString());

        // the history tab lists it; deleting it there empties the table
        talk.findViewById(R.id.btn_tts_history).performClick();
        AppRun.idle();
        ListView list = historyList(talk);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Time for dinner", Steps.text(row, R.id.tts_item));
        deleteRow(row);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, history().size());

        // leaving ends the close-range talk
        controller.pause();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getRobotCommandActions(robot).contains("VoiceServer/exitCloseRangeTTS");
            }
        });
    }

    static void say(NearTTSActivity talk, String text) {
        EditText input = (EditText) talk.findViewById(R.id.btn_tts_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** The texts in the talk history table, oldest first. */
    static List<String> history() {
        TTSContentDao dao = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "tts_db", null)
                .getWritableDatabase()).newSession().getTTSContentDao();
        List<String> texts = new ArrayList<String>();
        for (TTSContent content : dao.queryBuilder().orderAsc(TTSContentDao.Properties.Id).list()) {
            texts.add(content.getContent());
        }
        return texts;
    }

    private static ListView historyList(NearTTSActivity talk) {
        View container = talk.findViewById(R.id.content_container);
        for (View v : all(container)) {
            if (v instanceof ListView && v.getId() == R.id.list && v.isShown()) {
                return (ListView) v;
            }
        }
        throw new AssertionError("no history list shown");
    }

    /** Taps the delete item of the row's swipe menu. */
    private static void deleteRow(View row) {
        for (View v : all(row)) {
            if (v instanceof SwipeMenuView) {
                ((SwipeMenuView) v).getChildAt(0).performClick();
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("row has no swipe menu");
    }

    static List<View> all(View root) {
        List<View> out = new ArrayList<View>();
        out.add(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(all(g.getChildAt(i)));
            }
        }
        return out;
    }
}
