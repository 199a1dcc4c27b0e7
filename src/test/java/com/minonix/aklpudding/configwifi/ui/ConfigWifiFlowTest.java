/*
 * Walks the sound-wave Wi-Fi setup screens the way Android would move between them. start() builds
 * each activity through a controller and records it in screens. next() takes the intent the
 * current screen started, pauses that screen, brings up the new one and stops the old one.
 * phoneWifi sets the phone's connected network, its scan list and a media provider that logs every
 * source played, which sendSoundWave uses to confirm the WAV was played before RobotEar.hear reads
 * it. Timed work is driven by advancing the main looper, and pollUntil moves it one second per
 * check while the fifth screen polls the backend.
 */
package com.minonix.aklpudding.configwifi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.AgreementActivity;
import com.minonix.aklpudding.activity.PreAddPuddingActivity;
import com.minonix.aklpudding.activity.SettingNomalActivity;
import com.minonix.aklpudding.dialog.ChoiceWifiDialog;
import com.minonix.aklpudding.dialog.ConfigWifiFailedDialog;
import com.minonix.aklpudding.dialog.CustomDialog;
import com.minonix.aklpudding.dialog.IKnowDialog;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.view.CustomEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Adding a robot and changing its Wi-Fi by sound wave, steps 1 to 5, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConfigWifiFlowTest {

    /** Every media source the app opened. */
    private final List<DataSource> played = new ArrayList<DataSource>();
    /**
     * Maps each activity to its controller so later steps can drive its lifecycle: next() pauses
     * and stops it, and the poll test destroys it.
     */
    private final Map<Activity, ActivityController<? extends Activity>> screens =
            new HashMap<Activity, ActivityController<? extends Activity>>();

    @Test
    public void firstAddSendsTheWifiBySoundWaveAndStoresTheBoundRobot() throws Exception {
        // HomeNet is scanned twice, yet the picker below holds two entries, so repeated names are
        // listed once.
        phoneWifi("HomeNet", "HomeNet", "Office", "HomeNet");
        // The account starts with no robot, as the master count of one at the end shows.
        PreAddPuddingActivity pre = start(PreAddPuddingActivity.class, AppRun.signIn("13800000911", false));
        pre.findViewById(R.id.btn_add).performClick();

        // 1: the animation ends with the ready button
        Activity first = next(pre);
        // Twenty seconds of looper time let the timed animation run out before the button is
        // checked.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        View ready = first.findViewById(R.id.btn_ready);
        assertTrue(ready.isShown() && ready.isEnabled());
        ready.performClick();

        // 2: the phone's network first, the picker over the scanned ones, an empty password confirmed
        Activity second = next(first);
        final CustomEditText name = (CustomEditText) second.findViewById(R.id.wifi_name);
        assertEquals("HomeNet", name.getText());
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The icon in the name field opens the picker; the click is repeated until the
                // picker is the latest dialog.
                name.findViewById(R.id.input_handle_icon).performClick();
                return ShadowDialog.getLatestDialog() instanceof ChoiceWifiDialog;
            }
        }));
        ChoiceWifiDialog picker = latest(ChoiceWifiDialog.class);
        ListView list = (ListView) picker.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        // Position 1 is Office, the second distinct scanned name.
        Shadows.shadowOf(list).performItemClick(1);
        picker.findViewById(R.id.confirm).performClick();
        assertEquals("Office", name.getText());
        second.findViewById(R.id.butn_send_config).performClick();
        // The confirm dialog accepts the empty password, and the IKnowDialog that follows is
        // dismissed with its cancel button.
        latest(CustomDialog.class).findViewById(R.id.confirm).performClick();
        AppRun.idle();
        latest(IKnowDialog.class).findViewById(R.id.cancel).performClick();
        AppRun.idle();

        // 3 and 4: the pairing text goes out as a WAV, played, and the robot hears it
        String heard = sendSoundWave(next(second));
        // The fields are joined with #, and the empty field after Office is the empty password.
        assertEquals("v1#Office##" + AccountUtil.getUserId() + "##", heard);
        // The fourth screen was started inside sendSoundWave, so it is looked up in screens rather
        // than returned.
        Activity fourth = screenOf(ConfigWifiFourthActivity.class);
        fourth.findViewById(R.id.btn_next).performClick();

        // 5: the robot reports in and the poll sees it
        Activity fifth = next(fourth);
        // Six seconds of looper time let the first 5 s poll go out before the robot is heard.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Called with null, the backend gives back a new robot id; the reconfigure test passes an
        // existing one instead.
        String robotId = AppRun.backend().robotHeard(heard, null);
        pollUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountUtil.getMasterCount() == 1;
            }
        });
        assertEquals(robotId, AccountUtil.getCurrentMasterId());
        assertEquals("Office", AccountUtil.getCurrentMaster().getWifissid());
        assertEquals("Office", AppRun.backend().getRobotWifi(robotId));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One more second lets the fifth screen move on to the baby-info screen, which gets flag 1
        // and the new robot's id.
        Intent baby = Shadows.shadowOf(fifth).getNextStartedActivity();
        assertEquals(AddBabyInfoActivity.class.getName(), baby.getComponent().getClassName());
        assertEquals(1, baby.getIntExtra("EXTRA_INIT_FLAG", 0));
        assertEquals(robotId, baby.getStringExtra("EXTRA_MASTER_ID"));
    }

    @Test
    public void reconfiguringABoundRobotChangesItsWifiAndTellsTheSettings() throws Exception {
        AppRun.signIn("13800000912", true);
        String robotId = AccountUtil.getCurrentMasterId();
        phoneWifi("NewNet", "NewNet");
        SettingNomalActivity settings = start(SettingNomalActivity.class, null);
        settings.findViewById(R.id.layout_net_config).performClick();

        Activity second = next(settings);
        // Settings opens step 2 directly, with flag 2 rather than the 1 given to the first-add
        // screens.
        assertEquals(2, second.getIntent().getIntExtra("EXTRA_INIT_FLAG", 0));
        assertEquals("NewNet", ((CustomEditText) second.findViewById(R.id.wifi_name)).getText());
        ((CustomEditText) second.findViewById(R.id.wifi_pwd)).setText("pw#1");
        // Because # separates the fields, the # in the password arrives escaped: pw#1 is heard as
        // pw\#1.
        second.findViewById(R.id.butn_send_config).performClick();
        AppRun.idle();
        latest(IKnowDialog.class).findViewById(R.id.cancel).performClick();
        AppRun.idle();

        Activity third = next(second);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait confirms that the bound robot was sent VoiceServer/startSoundWaveMode
                // before the sound wave is played.
                return AppRun.backend().getRobotCommandActions(robotId).contains("VoiceServer/startSoundWaveMode");
            }
        }));
        String heard = sendSoundWave(third);
        assertEquals("v1#NewNet#pw\\#1#" + AccountUtil.getUserId() + "##", heard);

        // the fourth page's own poll sees the robot back on the new network
        AppRun.backend().robotHeard(heard, robotId);
        // Passing the existing id reports that same robot back, now on the new network.
        pollUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "NewNet".equals(AccountUtil.getMasterById(robotId).getWifissid());
            }
        });
        // One more second lets the setup screens close and the settings screen show the new
        // network.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("NewNet", ((TextView) settings.findViewById(R.id.master_wifi)).getText().toString());
        // Steps 2 to 4 finish while settings stays open, so the user lands back on the settings
        // screen.
        assertTrue(second.isFinishing() && third.isFinishing() && screenOf(ConfigWifiFourthActivity.class).isFinishing());
        assertFalse(settings.isFinishing());
        assertEquals("NewNet", AppRun.backend().getRobotWifi(robotId));
    }

    @Test
    public void robotOfAnotherFamilyAndNoAnswerEndInTheirDialogs() throws Exception {
        AppRun.backend().addAccount("13800000914", "x");
        String theirs = AppRun.backend().bindRobot("13800000914");
        AppRun.signIn("13800000913", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigWifiFifthActivity.class)
                .putExtra("EXTRA_INIT_FLAG", 1).putExtra("EXTRA_WIFI_SSID", "HomeNet");

        // a robot bound to someone else heard us: its owner's phone is named, then back to the add page
        Activity fifth = start(ConfigWifiFifthActivity.class, intent);
        // The heard text carries this user's id, but the robot is bound to the other account.
        AppRun.backend().robotHeard("v1#HomeNet#pw#" + AccountUtil.getUserId() + "##", theirs);
        pollUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof IKnowDialog;
            }
        });
        IKnowDialog bound = latest(IKnowDialog.class);
        assertTrue(((TextView) bound.findViewById(R.id.message)).getText().toString().contains("13800000914"));
        bound.findViewById(R.id.cancel).performClick();
        AppRun.idle();
        // No robot was added to this account.
        assertEquals(0, AccountUtil.getMasterCount());
        assertTrue(fifth.isFinishing());
        assertEquals(PreAddPuddingActivity.class.getName(),
                Shadows.shadowOf(fifth).getNextStartedActivity().getComponent().getClassName());

        // no robot ever answers: after the last retry the failure dialog offers help
        fifth = start(ConfigWifiFifthActivity.class, intent);
        // A fresh fifth screen with no robot reporting keeps polling until its retries run out.
        pollUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ConfigWifiFailedDialog;
            }
        });
        latest(ConfigWifiFailedDialog.class).findViewById(R.id.btn_skip).performClick();
        Intent help = Shadows.shadowOf(fifth).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(306, help.getIntExtra("EXTRA_DISCLAIMER", 0));
        // The failed flow leaves no robot for this account on the backend either.
        assertEquals(0, AppRun.backend().getRobotIds("13800000913").size());
    }

    @Test
    public void aPollAnsweredWithoutDataIsAskedAgainUntilTheRobotReports() throws Exception {
        AppRun.signIn("13800000915", false);
        // The first mc/getWifiResult reply is a success that carries no data.
        AppRun.backend().answerWithoutData("mc/getWifiResult", 1);
        start(ConfigWifiFifthActivity.class, new Intent(RuntimeEnvironment.getApplication(), ConfigWifiFifthActivity.class)
                .putExtra("EXTRA_INIT_FLAG", 1).putExtra("EXTRA_WIFI_SSID", "HomeNet"));
        // the first poll finds the robot still connecting: a success without data
        pollUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // No dataless replies left means the screen's first poll has used it up.
                return AppRun.backend().getRepliesWithoutData("mc/getWifiResult") == 0;
            }
        });
        // The robot reports only after the empty reply, so finding it shows that polling went on.
        String robotId = AppRun.backend().robotHeard("v1#HomeNet#pw#" + AccountUtil.getUserId() + "##", null);
        pollUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountUtil.getMasterCount() == 1;
            }
        });
        assertEquals(robotId, AccountUtil.getCurrentMasterId());
    }

    @Test
    public void aPollThatFailsAfterThePageIsLeftIsNotRepeated() {
        AppRun.signIn("13800000916", false);
        Activity fifth = start(ConfigWifiFifthActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ConfigWifiFifthActivity.class).putExtra("EXTRA_INIT_FLAG", 1).putExtra("EXTRA_WIFI_SSID", "HomeNet"));
        // With the backend not answering, the poll already sent ends in failure.
        AppRun.backend().setAnswering(false);
        try {
            // the first poll goes out, the user goes back, then the poll fails
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            // Six seconds before this let the first poll go out; the screen is then left while
            // that poll is still waiting.
            fifth.onBackPressed();
            // The activity is taken all the way to destroyed, so the failure arrives at a
            // destroyed screen.
            screens.get(fifth).pause().stop().destroy();
            // One second of app work lets the unanswered poll fail.
            AppRun.run(1000);
            Handler polls = ReflectionHelpers.getField(fifth, "handler");
            int query = ReflectionHelpers.getStaticField(ConfigWifiFifthActivity.class, "MSG_CONFIG_WIFI_RESULT");
            // The handler and the message code are read by reflection; no queued message means the
            // failure did not schedule another poll.
            assertFalse(polls.hasMessages(query));
        } finally {
            // Answering is restored even when the assertion above fails.
            AppRun.backend().setAnswering(true);
        }
    }

    // ---- helpers ----

    /** The phone is on connectedSsid and its Wi-Fi scan finds the scanned networks; media play for 100 ms. */
    private void phoneWifi(String connectedSsid, String... scanned) {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiInfo reports named networks in quotes, and the step 2 screen shows HomeNet without
        // them.
        Shadows.shadowOf(info).setSSID("\"" + connectedSsid + "\"");
        Shadows.shadowOf(wm).setConnectionInfo(info);
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (String ssid : scanned) {
            // Each result gets a BSSID ending in 10, 11 and so on by its index, WPA2 security, a
            // signal level of -50 and a frequency of 2412.
            results.add(ShadowScanResult.newInstance(ssid, "00:11:22:33:44:" + (10 + results.size()), "[WPA2]", -50, 2412));
        }
        Shadows.shadowOf(wm).setScanResults(results);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // The list is guarded by its own lock both here and where sendSoundWave reads it.
                synchronized (played) {
                    played.add(source);
                }
                // Every source reports 100 ms long with no preparation delay, so the sound wave
                // finishes playing within a few looper steps.
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
    }

    /** Step 3 leads to step 4, which sends the sound wave; returns what the robot heard. */
    private String sendSoundWave(Activity third) throws Exception {
        third.findViewById(R.id.btn_next).performClick();
        Activity fourth = next(third);
        // Six seconds of looper time pass before the send button is checked.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        View send = fourth.findViewById(R.id.btn_ready);
        assertTrue(send.isShown());
        send.performClick();
        final View next = fourth.findViewById(R.id.btn_next);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check moves the looper 200 ms, so the 100 ms playback can finish and the
                // next button can appear.
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                return next.isShown();
            }
        }));
        // The WAV is looked up in the app's files directory under this name and matched against
        // the path given to the media player.
        File wav = new File(fourth.getFilesDir(), "tmpWavFileName.wav");
        synchronized (played) {
            assertTrue(played.contains(DataSource.toDataSource(wav.getAbsolutePath())));
        }
        // RobotEar.hear reads the file back into the text the robot would receive.
        return RobotEar.hear(wav);
    }

    /** Lets the 5 s poll run until the condition holds. */
    private static void pollUntil(final Callable<Boolean> condition) {
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each try moves the looper one second, so a 5 s poll fires about every fifth try.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return condition.call();
            }
        }));
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Without an intent, Robolectric builds the activity with a default one.
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        // setup() takes the activity through create, start, post-create, resume and visible.
        c.setup();
        // The activity is registered before idling, so a screen it starts can be followed by
        // next().
        screens.put(c.get(), c);
        AppRun.idle();
        return c.get();
    }

    /** The screen that from started comes to the front; from is paused and stopped as Android does. */
    private Activity next(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        ActivityController<? extends Activity> previous = screens.get(from);
        previous.pause();
        @SuppressWarnings("unchecked")
        Activity shown = start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        previous.stop();
        return shown;
    }

    private Activity screenOf(Class<? extends Activity> cls) {
        // HashMap order is not fixed, so with several screens of one class either could be
        // returned; the lookups here are for classes started only once.
        for (Activity a : screens.keySet()) {
            if (cls.isInstance(a)) {
                return a;
            }
        }
        // Finding no screen of the class fails the test and names the class.
        throw new AssertionError(cls.getName());
    }

    private static <T extends Dialog> T latest(Class<T> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's own string is the failure message, so a wrong or closed dialog is named in
        // the failure.
        assertTrue(String.valueOf(d), type.isInstance(d) && d.isShowing());
        return type.cast(d);
    }
}
