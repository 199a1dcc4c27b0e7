package com.minonix.aklpudding.home.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.MsgCenterActivity;
import com.minonix.aklpudding.activity.SettingNomalActivity;
import com.minonix.aklpudding.configwifi.ui.ConfigWifiFirstActivity;
import com.minonix.aklpudding.home.HomeRun;
import com.minonix.aklpudding.home.manager.HomePageStateManager;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.home.model.StateListData;
import com.minonix.aklpudding.playlist.ui.PlayPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    @Test
    public void statusPillFollowsTheRobotAndLeadsToItsScreen() {
        String phone = "13810000001";
        final HomePageActivity home = HomeRun.home(phone);
        String robot = HomeRun.robot(phone);
        View pill = home.findViewById(R.id.homepage_top_state);

        // the robot's "joined" message is new: the pill leads to the message centre
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 2 is the new-message state.
                return state() == 2;
            }
        }));
        assertEquals(View.VISIBLE, pill.getVisibility());
        // The pill has to be visible before tapping it proves where it leads.
        assertEquals(MsgCenterActivity.class.getName(), tap(home, pill).getComponent().getClassName());

        // the robot plays by itself: the next status poll (15 s later) shows it, and the pill opens its play page
        AppRun.backend().playOnRobot(robot, 1203);
        // The change shows only after a status poll, so the clock is advanced rather than waited
        // on.
        assertTrue(untilPolled(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StateListData data = HomePageStateManager.getInstance().getCurrentStateListData();
                // The pill state and the state data have to agree: playing, with content 1203.
                return state() == 1 && data.isPlaying() && data.getPlayinfo().getExtras().getContent().getId() == 1203;
            }
        }));
        Intent play = tap(home, pill);
        assertEquals(PlayPageActivity.class.getName(), play.getComponent().getClassName());
        HomePageCenterData data = play.getParcelableExtra("EXTRA_PLAY_DATA");
        assertEquals(1203, data.getId());
        // The play page intent carries the played resource 1203 with pid 12.
        assertEquals(12, data.getPid());

        // the robot goes off line: the pill leads to the network setup, for the robot's Wi-Fi only
        AppRun.backend().setRobotOnline(robot, false);
        assertTrue(untilPolled(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state() == 0 && !HomePageStateManager.getInstance().getCurrentStateListData().isOnline();
            }
        }));
        Intent wifi = tap(home, pill);
        assertEquals(ConfigWifiFirstActivity.class.getName(), wifi.getComponent().getClassName());
        // The flag is 2 here. Adding a robot from the side menu passes 1.
        assertEquals(2, wifi.getIntExtra("EXTRA_INIT_FLAG", 0));
    }

    @Test
    public void nightModeBackgroundAndFamilyMomentsDot() {
        String phone = "13810000002";
        HomeRun.signUp(phone, 1);
        String robot = HomeRun.robot(phone);
        // The same start and end time counts as night mode all day. It is set before login, so the
        // first home screen already shows it.
        AppRun.backend().setNightMode(robot, "00:00", "00:00");
        HomePageActivity home = HomeRun.login(phone);

        // night mode all day: the night picture, and its button leads to the settings
        ImageView background = (ImageView) home.findViewById(R.id.im_bg_home_pudding);
        // Compares the drawable's source resource, not the image itself.
        assertEquals(R.drawable.bg_home_night, Shadows.shadowOf(background.getDrawable()).getCreatedFromResId());
        View night = home.findViewById(R.id.homepage_night_mode);
        assertEquals(View.VISIBLE, night.getVisibility());
        assertEquals(SettingNomalActivity.class.getName(), tap(home, night).getComponent().getClassName());

        // no moment yet; the robot reports one and its push lights the dot of family moments
        View dot = home.findViewById(R.id.homepage_diy_dot_new);
        assertEquals(View.GONE, dot.getVisibility());
        int moment = AppRun.backend().addMoment(robot, 1, "http://127.0.0.1/img/moment.png");
        // Delivers the same action and extras as the robot's push would.
        home.sendBroadcast(new Intent(".action.receiver.familydynamics").putExtra("EXTRA_MASTER_ID", robot)
                .putExtra("EXTRA_ID", moment));
        AppRun.idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void promotionClosedOpensAgainFromTheRobotButton() {
        HomePageActivity home = OperaitonFragmentTest.homeWithPromotion("13810000003");
        OperaitonFragment promotion = (OperaitonFragment) home.getSupportFragmentManager().findFragmentByTag("OperaitonFragment");
        home.findViewById(R.id.view_operation_meng).performClick();
        // Gives the closing 500 ms before checking that the promotion is gone.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, home.findViewById(R.id.fl_operatio).getVisibility());
        assertTrue(promotion.isGone());

        // the robot button plays its opening frames, then the promotion is back
        home.findViewById(R.id.homepage_top_pudding_operation).performClick();
        // 1300 ms covers the opening frames. Before then the promotion is not back yet.
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_operatio).getVisibility());
        assertFalse(promotion.isGone());
    }

    /** Lets the 15 s status poll run (a few times at most) until the condition holds. */
    private static boolean untilPolled(Callable<Boolean> condition) {
        // Three polls at most, so 45 s of clock. After each poll the condition gets
        // AppRun.waitFor's time to hold.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            if (AppRun.waitFor(condition)) {
                return true;
            }
        }
        return false;
    }

    /** The state of the status pill: 0 offline, 1 playing, 2 new message, 3 idle. */
    private static int state() {
        HomePageStateManager.HomePageState s = HomePageStateManager.getInstance().getCurrentHomePageState();
        // -1 while no state exists yet, so a waiting condition stays false instead of throwing.
        return s == null ? -1 : s.getState();
    }

    private static Intent tap(HomePageActivity home, View view) {
        view.performClick();
        // Null when the click started no activity.
        return Shadows.shadowOf(home).getNextStartedActivity();
    }
}
