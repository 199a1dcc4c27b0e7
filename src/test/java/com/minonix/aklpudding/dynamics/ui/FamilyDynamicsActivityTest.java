/*
 * Robolectric tests for the moments list screen, run against the test backend reached through
 * AppRun. Each test signs in its own phone number, seeds moments on that account's robot, launches
 * the screen and then waits until the list adapter holds an expected number of rows. Rows are read
 * from the adapter, not from drawn views, so date headers (category -1) count as rows. In these
 * tests a type 0 moment shows as category -2 and a type 3 voice moment as -3. The static helpers
 * below are also imported by FamilyDynamicsManageTest.
 */
package com.minonix.aklpudding.dynamics.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.LoginActivity;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.VoicePlayHelper;
import com.minonix.aklpudding.view.CustomEditText;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FamilyDynamicsActivityTest {

    /**
     * One day in milliseconds, 86,400,000; moments placed 3 * DAY back fall under an earlier date
     * header than today's.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void listShowsDateHeadersRefreshesAndLoadsOlderByMaxid() {
        String robot = signIn("13810000001");
        long now = System.currentTimeMillis();
        // The id of the oldest moment is kept because, with the list in newest-first order, it
        // must be the very last row once the older page has loaded.
        int oldest = AppRun.backend().addMoment(robot, 0, img("old1.png"), now - 3 * DAY);
        AppRun.backend().addMoment(robot, 1, img("old2.mp4"), now - 3 * DAY + 1000);
        // Timestamps run from now - 20000 to now - 1000, so these 20 are the newest and exactly
        // fill the first page of 20; the two older moments only come with the next page.
        for (int i = 0; i < 20; i++) {
            AppRun.backend().addMoment(robot, 0, img("today" + i + ".png"), now - 1000 * (20 - i));
        }
        final FamilyDynamicsActivity screen = AppRun.launch(FamilyDynamicsActivity.class, null);
        // 21 rows: one header for today plus the 20 moments of the first page.
        waitRows(screen, 21);
        // one page of 20: a header for today, then the newest first
        assertEquals("[-1, -2, -2]", categories(screen).subList(0, 3).toString());

        ListView list = (ListView) screen.findViewById(R.id.list);
        // Scrolling to the last row triggers loading the next page. That page adds one header for
        // the older day and its two moments, so the count goes from 21 to 24.
        list.setSelection(list.getCount() - 1);
        waitRows(screen, 24);
        List<FamilyDynamicsEntity> rows = rows(screen);
        // Row 20 is the last of today, so row 21 is the new date header, and row 23 is the oldest
        // moment.
        assertEquals(-1, rows.get(21).getCategory());
        assertEquals(oldest, rows.get(23).getId());
        // the last row of a day closes its time line and draws the separator before the next date
        assertFalse(rows.get(20).isShowBottomLine());
        // Passing null as convertView makes the adapter build a fresh row, so the check sees what
        // it binds for that position and not a recycled view.
        View lastOfDay = list.getAdapter().getView(20, null, list);
        assertEquals(View.VISIBLE, lastOfDay.findViewById(R.id.show_image_line).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(19, null, list).findViewById(R.id.show_image_line).getVisibility());

        // This moment is added after the list has loaded, so it can only appear through the
        // refresh below.
        int added = AppRun.backend().addMoment(robot, 0, img("new.png"), System.currentTimeMillis());
        // SwipeRefreshLayout only takes a downward pull when its child cannot scroll up, so the
        // list is put back at its top first.
        list.setSelection(0);
        AppRun.idle();
        pullToRefresh((ViewGroup) screen.findViewById(R.id.swipe));
        // A refresh reloads only the first page: the header plus the 20 newest, with the new
        // moment directly under the header at row 1.
        waitRows(screen, 21);
        assertEquals(added, rows(screen).get(1).getId());
    }

    @Test
    public void voiceMomentIsDownloadedThenPlaysToTheEnd() {
        String robot = signIn("13810000002");
        final String voice = img("voice1.wav");
        AppRun.backend().addMoment(robot, 3, voice);
        // Every data source reports a duration of 1500 ms, so playback in the shadow player ends
        // within the 2 seconds that the main looper is later advanced.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1500, 0);
            }
        });
        final FamilyDynamicsActivity screen = AppRun.launch(FamilyDynamicsActivity.class, null);
        // Two rows: the date header and the single voice moment.
        waitRows(screen, 2);
        assertEquals(-3, rows(screen).get(1).getCategory());
        // The file has to be on disk before the click, since this test checks that the moment is
        // downloaded and only then played.
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return VoicePlayHelper.getInstance().voiceFileIsExist(voice);
            }
        }));
        AppRun.idle();
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Child 1 is the voice row under the header; this relies on the list still being at its
        // top, so child positions match adapter positions.
        View row = list.getChildAt(1);
        row.findViewById(R.id.rl_voice).performClick();
        AppRun.idle();
        // The child is fetched again after idling because the list may have rebound its rows
        // meanwhile.
        row = list.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.im_voice_play).getVisibility());
        // Moving the clock 2 seconds passes the 1500 ms duration, so completion fires and the row
        // goes back to its still icon.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        row = list.getChildAt(1);
        assertEquals(View.GONE, row.findViewById(R.id.im_voice_play).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.im_voice_play_normal).getVisibility());
    }

    @Test
    public void emptyListShowsTheGuideWhoseOpenButtonTurnsMomentsOn() {
        String robot = signIn("13810000003");
        final FamilyDynamicsActivity screen = AppRun.launch(FamilyDynamicsActivity.class, null);
        final View guide = screen.findViewById(R.id.open_falimy_dynamics);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guide.getVisibility() == View.VISIBLE;
            }
        }));
        screen.findViewById(R.id.btn_open).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.msg_empty).getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(View.GONE, guide.getVisibility());
        // Opening moments changes both the value stored on the backend and the account data the
        // app holds for the current robot.
        assertEquals("2", AppRun.backend().getFaceTrack(robot));
        assertEquals("2", AccountUtil.getCurrentMaster().getFaceTrack().getFaceTrack());
    }

    @Test
    public void notificationSwitchesRobotAndItsCachedListShowsBeforeTheServerAnswers() {
        String phone = "13810000004";
        String first = signIn(phone);
        // The second robot is bound after sign-in, so the app only learns of it through the new
        // login below, while the first robot stays the current one.
        String second = AppRun.backend().bindRobot(phone);
        logInAgain(phone);
        AppRun.backend().addMoment(first, 0, img("a.png"));
        int b1 = AppRun.backend().addMoment(second, 0, img("b1.png"));
        int b2 = AppRun.backend().addMoment(second, 1, img("b2.mp4"));
        assertEquals(first, AccountUtil.getCurrentMasterId());

        Intent notify = new Intent(RuntimeEnvironment.getApplication(), FamilyDynamicsActivity.class);
        // These extras ask the screen to switch to the robot named in EXTRA_MASTER_ID before
        // loading.
        notify.putExtra("EXTRA_NOTIFY_TO_FAMILY_DYNAMICS", true);
        notify.putExtra("EXTRA_MASTER_ID", second);
        FamilyDynamicsActivity screen = AppRun.launch(FamilyDynamicsActivity.class, notify);
        // Three rows: one header plus the second robot's two moments; nothing from the first
        // robot.
        waitRows(screen, 3);
        assertEquals(second, AccountUtil.getCurrentMasterId());
        assertEquals(b2, rows(screen).get(1).getId());
        screen.finish();

        // with the server holding its answer, the screen shows the robot's cached moments
        synchronized (AppRun.backend()) {
            // The asserts here do not wait, so the three rows must already be there on launch,
            // from what the screen kept for the now-current second robot.
            screen = AppRun.launch(FamilyDynamicsActivity.class, null);
            assertEquals(3, rows(screen).size());
            assertEquals(b1, rows(screen).get(2).getId());
        }
    }

    // ---- helpers ----

    static String signIn(String phone) {
        AppRun.signIn(phone, true);
        // Returns the first robot id the backend lists for this phone.
        return AppRun.backend().getRobotIds(phone).get(0);
    }

    /** Logs in again through the login screen, so the app learns of robots bound since. */
    static void logInAgain(String phone) {
        final LoginActivity login = AppRun.launch(LoginActivity.class, null);
        ((CustomEditText) login.findViewById(R.id.phone)).setText(phone);
        ((CustomEditText) login.findViewById(R.id.pwd)).setText("secret1");
        login.findViewById(R.id.butn_login).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The login screen finishing is taken as the sign that login went through.
                return login.isFinishing();
            }
        }));
    }

    static String img(String name) {
        // Moment contents point at the test backend's /img/ path, so pictures, videos and voice
        // files are downloaded from the backend's local port.
        return "http://127.0.0.1:" + AppRun.backend().getPort() + "/img/" + name;
    }

    static List<FamilyDynamicsEntity> rows(FamilyDynamicsActivity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.list)).getAdapter();
        List<FamilyDynamicsEntity> out = new ArrayList<FamilyDynamicsEntity>();
        // A null adapter yields an empty list, so waiting can start before the screen has set up
        // its list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof FamilyDynamicsEntity) {
                out.add((FamilyDynamicsEntity) item);
            }
        }
        return out;
    }

    static List<Integer> categories(FamilyDynamicsActivity screen) {
        List<Integer> out = new ArrayList<Integer>();
        for (FamilyDynamicsEntity e : rows(screen)) {
            out.add(e.getCategory());
        }
        return out;
    }

    static void waitRows(final FamilyDynamicsActivity screen, final int count) {
        boolean reached = AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must match exactly, so a wait for 21 fails if the list has already
                // moved past it.
                return rows(screen).size() == count;
            }
        });
        // On timeout the assert message lists the categories actually held, which shows what the
        // list looked like.
        assertTrue("rows: " + categories(screen), reached);
    }

    /**
     * A finger pulls the list down from its top and lets go. The spinner then animates into place
     * and the refresh starts when that animation ends; Robolectric does not draw, so the frame that
     * ends it is played here.
     */
    static void pullToRefresh(ViewGroup swipe) {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // Down at y = 10, then moves in 30 px steps to y = 600 with times rising by the same
        // amounts, then up at t + 700; the pull distance must be long enough for the layout to
        // start a refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        // Runs the queued main thread work for one second of looper time, so the release is
        // handled and the layout is already refreshing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        for (int i = 0; i < swipe.getChildCount(); i++) {
            View child = swipe.getChildAt(i);
            // The spinner child is matched by its simple class name, because its class is not
            // visible from here.
            if (child.getClass().getSimpleName().equals("CircleImageView")) {
                try {
                    // View.onAnimationEnd is protected, so it is called through reflection; that
                    // ends the spinner's animation, which is what starts the refresh.
                    Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(child);
                } catch (Exception e) {
                    // Any reflection failure is turned into an assertion failure, so the test
                    // fails instead of going on without a refresh.
                    throw new AssertionError(e);
                }
            }
        }
    }
}
