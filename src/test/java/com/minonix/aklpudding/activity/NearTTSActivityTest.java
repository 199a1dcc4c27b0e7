/*
 * Robolectric tests drive the near-range talk screen through its text input, history tab, topic
 * cards, expression grid and quick-reply tags. They check the results twice: in what the fake
 * backend from AppRun.backend() recorded for the signed-in robot, and in the local talk history
 * table. Every test signs in first and then launches the activity. Sends finish asynchronously, so
 * each check that depends on one polls with Steps.waitFor or AppRun.waitFor before asserting. The
 * helpers at the end type and send text, read the history table in id order, and flatten a view
 * tree depth-first so the other helpers can search it.
 */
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
import com.minonix.aklpudding.model.data.ErrorCodeData;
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
        // Tests that expect server data pass true here, while the bundled-topics test passes
        // false.
        AppRun.signIn("13810400041", true);
        final String robot = AccountUtil.getCurrentMasterId();
        // setup() takes the activity through create, start and resume, and the controller is kept
        // so the test can drive pause() at the end.
        ActivityController<NearTTSActivity> controller = Robolectric.buildActivity(NearTTSActivity.class).setup();
        final NearTTSActivity talk = controller.get();

        say(talk, "Time for dinner");
        // The said text shows in the content area only after the send completes, so the test polls
        // for it instead of checking at once.
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Steps.findText(talk.findViewById(R.id.layout_tts_near_content), "Time for dinner") != null;
            }
        });
        // The backend list prints as "[Time for dinner]", which means exactly one text reached the
        // robot.
        assertEquals("[Time for dinner]", AppRun.backend().getTtsTexts(robot).toString());
        // the close-range heartbeat goes out with the text (on its own connection, so it may land after it)
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getRobotCommandActions(robot).contains("VoiceServer/closeRangeTTSHeartbeat");
            }
        }));
        // The local table also holds that single text, so the screen stored it after a successful
        // send.
        assertEquals("[Time for dinner]", history().toString());

        // the history tab lists it; deleting it there empties the table
        talk.findViewById(R.id.btn_tts_history).performClick();
        // Lets the work posted by the tab switch run, so the history list exists when it is
        // searched.
        AppRun.idle();
        ListView list = historyList(talk);
        assertEquals(1, list.getAdapter().getCount());
        // Builds the first row straight from the adapter with no recycled view, then reads its
        // text and finds its swipe menu in it.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Time for dinner", Steps.text(row, R.id.tts_item));
        deleteRow(row);
        // The adapter and the database table both drop to zero, so deleting a row removes it from
        // both places.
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

    @Test
    public void theHistoryKeepsTheNewestTen() {
        AppRun.signIn("13810400042", true);
        final NearTTSActivity talk = AppRun.launch(NearTTSActivity.class, null);
        // The loop says eleven lines, one more than the ten the history keeps. The wait after each
        // line keeps the rows in saying order, so their ids rise with n.
        for (int n = 1; n <= 11; n++) {
            final int count = n;
            say(talk, "Line " + n);
            Steps.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return history().contains("Line " + count);
                }
            });
        }
        List<String> texts = history();
        assertEquals(10, texts.size());
        assertEquals("Line 2", texts.get(0));
        // saying an old line again moves it to the end instead of keeping it twice
        say(talk, "Line 5");
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> now = history();
                return now.get(now.size() - 1).equals("Line 5");
            }
        });
        assertEquals(1, java.util.Collections.frequency(history(), "Line 5"));
    }

    @Test
    public void aTextTheRobotCannotTakeStaysInTheInputAndOutOfTheHistory() {
        AppRun.signIn("13810400047", true);
        String robot = AccountUtil.getCurrentMasterId();
        // The robot is set offline before the screen opens, so the first send is refused.
        AppRun.backend().setRobotOnline(robot, false);
        final NearTTSActivity talk = AppRun.launch(NearTTSActivity.class, null);
        say(talk, "Are you there?");
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The expected toast text comes from ErrorCodeData for the offline error code, the
                // same lookup the app's message is checked against.
                return ErrorCodeData.getErrorMsg(ErrorCodeData.MASTER_IS_OFFLINE_CODE)
                        .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal the text stays in the input, and neither the local table nor the
        // backend holds it.
        assertEquals("Are you there?", ((EditText) talk.findViewById(R.id.btn_tts_input)).getText().toString());
        assertEquals(0, history().size());
        assertEquals(0, AppRun.backend().getTtsTexts(robot).size());
    }

    @Test
    public void topicsComeFromTheServerAndATapIsSaidOrActedOut() {
        AppRun.signIn("13810400043", true);
        final String robot = AccountUtil.getCurrentMasterId();
        final NearTTSActivity talk = AppRun.launch(NearTTSActivity.class, null);
        final RecyclerView topics = (RecyclerView) talk.findViewById(R.id.recycle_view);
        // Topic cards come from the server asynchronously. Five are expected, with "Stories" first
        // and "Actions" last.
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return topics.getAdapter().getItemCount() == 5;
            }
        });
        TtsNewResponseAdapter adapter = (TtsNewResponseAdapter) topics.getAdapter();
        assertEquals("Stories", adapter.getItem(0).getName());
        assertEquals("Actions", adapter.getItem(4).getName());

        // a phrase is said by its name; an action is acted out by its content
        tapTopicItem(topics, 0, "Stories 1");
        Steps.aSecondLater();
        tapTopicItem(topics, 4, "Dance");
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getRobotCommandActions(robot).contains("VoiceServer/aiActions");
            }
        });
        assertEquals("[Stories 1]", AppRun.backend().getTtsTexts(robot).toString());
        assertTrue(MorningCallActivityTest.last(AppRun.backend().getRobotCommands(robot), "VoiceServer/aiActions")
                .contains("\"todo\":\"dance\""));
    }

    @Test
    public void withoutTheServersTopicsTheBundledOnesShow() {
        AppRun.signIn("13810400044", false);
        NearTTSActivity talk = AppRun.launch(NearTTSActivity.class, null);
        // Lets the app run before the check. With false at sign-in, the adapter then holds only
        // the two bundled topics.
        AppRun.run(1000);
        TtsNewResponseAdapter adapter = (TtsNewResponseAdapter) ((RecyclerView) talk.findViewById(R.id.recycle_view)).getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("问候", adapter.getItem(0).getName());
    }

    @Test
    public void anExpressionIsShownOnTheRobot() {
        AppRun.signIn("13810400045", true);
        final String robot = AccountUtil.getCurrentMasterId();
        final NearTTSActivity talk = AppRun.launch(NearTTSActivity.class, null);
        // The enjoy button opens the expression panel inside content_container, and idle() lets it
        // lay out before isShown() is checked.
        talk.findViewById(R.id.im_enjoy).performClick();
        AppRun.idle();
        assertTrue(talk.findViewById(R.id.content_container).isShown());
        android.widget.GridView grid = (android.widget.GridView) talk.findViewById(R.id.expression_grid);
        // The grid holds twelve expressions. Position 1 is the one labelled with
        // R.string.emoji_love.
        assertEquals(12, grid.getAdapter().getCount());
        View love = grid.getAdapter().getView(1, null, grid);
        assertEquals(talk.getString(R.string.emoji_love), Steps.text(love, R.id.exp_dec));
        love.performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return talk.getString(R.string.send_exp_succ).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        // The robot's last showExpression command carries type 13, which is the value this test
        // expects for the tapped expression.
        assertTrue(MorningCallActivityTest.last(AppRun.backend().getRobotCommands(robot), "LedControl/showExpression")
                .contains("\"type\":13"));
    }

    @Test
    public void quickRepliesAreSaidAndOthersFetched() {
        AppRun.signIn("13810400046", true);
        final String robot = AccountUtil.getCurrentMasterId();
        final NearTTSActivity talk = AppRun.launch(NearTTSActivity.class, null);
        // The funny button fills the flow layout with quick-reply tags. The first tag shows
        // R.string.response_1 and is said when tapped.
        talk.findViewById(R.id.im_funny).performClick();
        AppRun.idle();
        final View tags = talk.findViewById(R.id.content_container).findViewById(R.id.flow_layout);
        String first = talk.getString(R.string.response_1);
        tag(tags, first).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getTtsTexts(robot).size() == 1;
            }
        });
        assertEquals("[" + first + "]", AppRun.backend().getTtsTexts(robot).toString());

        // other replies come from the server, ten at a time
        talk.findViewById(R.id.update).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Steps.findText(tags, "Good job!") != null;
            }
        });
        assertEquals(10, ((android.view.ViewGroup) tags).getChildCount());
        tag(tags, "Time to eat").performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getTtsTexts(robot).contains("Time to eat");
            }
        });
    }

    /** The tag (a child of the flow layout) that shows this text. */
    private static View tag(View tags, String text) {
        android.view.ViewGroup layout = (android.view.ViewGroup) tags;
        // Only direct children are checked, and the child itself is returned rather than the
        // nested text view, so the click lands on the tag.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (Steps.findText(layout.getChildAt(i), text) != null) {
                return layout.getChildAt(i);
            }
        }
        // Reached when no direct child of the layout contains the text.
        throw new AssertionError("no tag " + text);
    }

    /** Taps the item with this name in the topic card at the position. */
    private static void tapTopicItem(RecyclerView topics, int position, String name) {
        // Builds a card outside any layout, using view type 0 and binding it at the position, then
        // clicks the view inside it that shows the name.
        RecyclerView.ViewHolder holder = topics.getAdapter().createViewHolder(topics, 0);
        ((RecyclerView.Adapter) topics.getAdapter()).bindViewHolder(holder, position);
        Steps.findText(holder.itemView, name).performClick();
        AppRun.idle();
    }

    /**
     * Sets the text and fires the send editor action, the same route as the keyboard's send key.
     * The activity must handle that action for anything to be sent.
     */
    static void say(NearTTSActivity talk, String text) {
        EditText input = (EditText) talk.findViewById(R.id.btn_tts_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** The texts in the talk history table, oldest first. */
    static List<String> history() {
        // Opens the "tts_db" database the app writes, with a fresh session on each call, so every
        // read sees the table as it is now.
        TTSContentDao dao = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "tts_db", null)
                .getWritableDatabase()).newSession().getTTSContentDao();
        List<String> texts = new ArrayList<String>();
        // Ordering by ascending Id lists rows in insertion order, oldest first.
        for (TTSContent content : dao.queryBuilder().orderAsc(TTSContentDao.Properties.Id).list()) {
            texts.add(content.getContent());
        }
        return texts;
    }

    /**
     * Searches every view under content_container for a ListView with id R.id.list that is shown,
     * so a hidden list with the same id is passed over.
     */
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
        // Takes the first SwipeMenuView in depth-first order and clicks its first child, which the
        // test treats as the delete item.
        for (View v : all(row)) {
            if (v instanceof SwipeMenuView) {
                ((SwipeMenuView) v).getChildAt(0).performClick();
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("row has no swipe menu");
    }

    /**
     * Lists the root first and then each child's whole subtree, in order, by recursion. A view
     * that is not a ViewGroup yields a list holding only itself.
     */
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
