/*
 * Exercises the device settings screen on Robolectric after signing in with a robot: switches,
 * guard and night-mode times, renaming, restart, detail refresh, unbinding, a hidden about row and
 * a software update. Each test opens the screen for its own phone number, acts on views or dialogs
 * and waits with until while background work runs. It then checks both the robot's detail held by
 * the backend, read through robot, and the master cached locally in AccountUtil. The robotId field
 * is set by open, or directly by a test, before robot is used. runStartedServices runs the queued
 * NetworkService starts by hand.
 */
package com.minonix.aklpudding.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.TimePickerDialog;
import com.minonix.aklpudding.dialog.UnbindManagerDialog;
import com.minonix.aklpudding.dialog.UpdateMasterDialog;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsEntity;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.service.NetworkService;
import com.minonix.aklpudding.spinnerwheel.AbstractWheel;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.SerialUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Device settings, started directly after signing in with a robot, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingNomalActivityTest {

    /**
     * Id of the first robot bound to the signed-in phone; robot reads the backend detail for this
     * id, so it must be set first.
     */
    private String robotId;

    /**
     * Signs in with a robot, records its id for robot, then launches the screen.
     */
    private SettingNomalActivity open(String phone) {
        AppRun.signIn(phone, true);
        robotId = AppRun.backend().getRobotIds(phone).get(0);
        return AppRun.launch(SettingNomalActivity.class, null);
    }

    private JsonObject robot() {
        return AppRun.backend().getRobotDetail(robotId);
    }

    /** Runs the services the app asked to start (the master detail refresh), as the system would. */
    private static void runStartedServices() {
        Intent intent;
        // Drains the app's queue of started services one by one. Only NetworkService intents are
        // created and given a start command with flags 0 and start id 1; any others are dropped
        // from the queue.
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (NetworkService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(NetworkService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    private static void until(Callable<Boolean> condition) {
        // Fails the test with "timed out" when AppRun.waitFor gives up before the condition holds.
        assertTrue("timed out", AppRun.waitFor(condition));
    }

    private static boolean toasted(int resId) {
        // Compares the string for resId with the text of the latest toast, so an older toast with
        // the same text still matches until ShadowToast.reset clears it.
        return RuntimeEnvironment.getApplication().getString(resId).equals(ShadowToast.getTextOfLatestToast());
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    /**
     * Wheel indexes stand for hours and tens of minutes, as the later checks show: (21, 3, 6, 0)
     * becomes 21:30 to 06:00.
     */
    private static void pickTime(TimePickerDialog picker, int startHour, int startTenMin, int endHour, int endTenMin) {
        ((AbstractWheel) picker.findViewById(R.id.start_time)).setCurrentItem(startHour);
        ((AbstractWheel) picker.findViewById(R.id.start_min)).setCurrentItem(startTenMin);
        ((AbstractWheel) picker.findViewById(R.id.end_time)).setCurrentItem(endHour);
        ((AbstractWheel) picker.findViewById(R.id.end_min)).setCurrentItem(endTenMin);
        picker.findViewById(R.id.confirm_time).performClick();
        AppRun.idle();
    }

    @Test
    public void moveDetectionAndUserEnterSwitchesCommandTheRobot() {
        final SettingNomalActivity screen = open("13810000001");
        final View move = screen.findViewById(R.id.switch_move_dete);
        final View enter = screen.findViewById(R.id.switch_user_enter_remind);
        assertFalse(move.isSelected());

        move.performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return move.isSelected();
            }
        });
        // Both the backend detail and the cached master now hold 1 for motion detection.
        assertEquals(1, robot().get("moveDetection").getAsInt());
        assertEquals(1, AccountUtil.getCurrentMaster().getMoveDetection());

        Steps.aSecondLater();
        enter.performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return enter.isSelected();
            }
        });
        assertEquals(1, robot().get("userEnterRemind").getAsInt());

        Steps.aSecondLater();
        move.performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !move.isSelected();
            }
        });
        assertEquals(0, robot().get("moveDetection").getAsInt());
        // The user-enter command is recorded by its action name in the backend's command log.
        assertTrue(AppRun.backend().getRobotCommandActions(robotId).contains("VideoMaster/userEnterRemind"));
    }

    @Test
    public void autoDefenceAndItsGuardTime() {
        final SettingNomalActivity screen = open("13810000002");
        final View defence = screen.findViewById(R.id.switch_control_defence);
        final View timeRow = screen.findViewById(R.id.layout_defence_time);
        assertEquals(View.GONE, timeRow.getVisibility());

        defence.performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return defence.isSelected();
            }
        });
        assertEquals(View.VISIBLE, timeRow.getVisibility());
        assertTrue(robot().get("autoDenfense").getAsBoolean());

        timeRow.performClick();
        pickTime((TimePickerDialog) dialog(), 21, 3, 6, 0);
        final TextView time = (TextView) screen.findViewById(R.id.control_time);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "21:30~次日06:00".equals(time.getText().toString());
            }
        });
        // The first guard-time entry on the backend holds the picked range, and the cached
        // master's copy matches it.
        JsonObject guard = robot().getAsJsonArray("guardTimes").get(0).getAsJsonObject();
        assertEquals("21:30", guard.get("start").getAsString());
        assertEquals("06:00", guard.get("end").getAsString());
        assertEquals("21:30", AccountUtil.getCurrentMaster().getGuardTimes().get(0).getStart());
    }

    @Test
    public void guardTimeConfirmedUnchangedKeepsItsMinutes() {
        final SettingNomalActivity screen = open("13810000016");
        final View defence = screen.findViewById(R.id.switch_control_defence);
        defence.performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return defence.isSelected();
            }
        });
        screen.findViewById(R.id.layout_defence_time).performClick();
        pickTime((TimePickerDialog) dialog(), 21, 3, 6, 0);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return toasted(R.string.update_security_time_succ);
            }
        });

        // opened again and confirmed as it is shown
        Steps.aSecondLater();
        // Clears the first success toast, so the wait below passes only on a toast from the second
        // confirm.
        ShadowToast.reset();
        screen.findViewById(R.id.layout_defence_time).performClick();
        dialog().findViewById(R.id.confirm_time).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return toasted(R.string.update_security_time_succ);
            }
        });
        assertEquals("21:30", robot().getAsJsonArray("guardTimes").get(0).getAsJsonObject().get("start").getAsString());
    }

    @Test
    public void nightModeOnAndItsTimes() {
        final SettingNomalActivity screen = open("13810000003");
        final View night = screen.findViewById(R.id.switch_night_mode);
        final View timeRow = screen.findViewById(R.id.layout_night_mode_time);
        assertFalse(night.isSelected());
        assertEquals(View.GONE, timeRow.getVisibility());

        night.performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return night.isSelected();
            }
        });
        assertEquals(View.VISIBLE, timeRow.getVisibility());
        assertEquals("1", robot().getAsJsonObject("nightMode").get("state").getAsString());

        timeRow.performClick();
        pickTime((TimePickerDialog) dialog(), 20, 0, 7, 0);
        final TextView time = (TextView) screen.findViewById(R.id.night_mode_time);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "20:00~次日07:00".equals(time.getText().toString());
            }
        });
        JsonObject times = robot().getAsJsonObject("nightMode").getAsJsonArray("nightModeTimes").get(0).getAsJsonObject();
        assertEquals("20:00", times.get("start").getAsString());
        assertEquals("07:00", times.get("end").getAsString());
    }

    @Test
    public void renameRefusesAnEmptyOrTooShortName() {
        final SettingNomalActivity screen = open("13810000004");
        final TextView name = (TextView) screen.findViewById(R.id.master_name);

        screen.findViewById(R.id.layout_master_name).performClick();
        Dialog input = dialog();
        ((EditText) input.findViewById(R.id.custom_input)).setText("   ");
        input.findViewById(R.id.confirm).performClick();
        AppRun.idle();
        assertTrue(toasted(R.string.name_can_not_null));

        screen.findViewById(R.id.layout_master_name).performClick();
        input = dialog();
        ((EditText) input.findViewById(R.id.custom_input)).setText("K");
        input.findViewById(R.id.confirm).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return toasted(R.string.update_failed_for_short_two_char);
            }
        });
        // The robot's name starts out equal to its id, as the dialog's prefilled text also shows.
        assertEquals(robotId, robot().get("name").getAsString());

        screen.findViewById(R.id.layout_master_name).performClick();
        input = dialog();
        assertEquals(robotId, ((EditText) input.findViewById(R.id.custom_input)).getText().toString());
        ((EditText) input.findViewById(R.id.custom_input)).setText(" Kitchen robot ");
        input.findViewById(R.id.confirm).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "Kitchen robot".equals(name.getText().toString());
            }
        });
        assertEquals("Kitchen robot", robot().get("name").getAsString());
        assertEquals("Kitchen robot", AccountUtil.getCurrentMaster().getName());
    }

    @Test
    public void restartIsSentAndAnOfflineRobotIsReported() {
        final SettingNomalActivity screen = open("13810000005");
        screen.findViewById(R.id.layout_master_restart).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return toasted(R.string.restart_master_sended);
            }
        });
        assertTrue(AppRun.backend().getRobotCommands(robotId).get(0).startsWith("DeviceManager/Shutdown"));

        AppRun.backend().setRobotOnline(robotId, false);
        Steps.aSecondLater();
        screen.findViewById(R.id.layout_master_restart).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ErrorCodeData.getErrorMsg(-321).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(1, AppRun.backend().getRobotCommands(robotId).size());
    }

    @Test
    public void masterDetailIsRefreshedFromTheServer() {
        String phone = "13810000006";
        AppRun.signIn(phone, true);
        robotId = AppRun.backend().getRobotIds(phone).get(0);
        AppRun.backend().setRobotOnline(robotId, false);
        SettingNomalActivity screen = AppRun.launch(SettingNomalActivity.class, null);
        final TextView wifi = (TextView) screen.findViewById(R.id.master_wifi);
        assertEquals("", wifi.getText().toString());

        runStartedServices();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !AccountUtil.getCurrentMaster().isOnline();
            }
        });
        AppRun.idle();
        assertEquals(screen.getString(R.string.not_wifi), wifi.getText().toString());
    }

    @Test
    public void lastMemberUnbindsAndIsSentToAddARobot() {
        final SettingNomalActivity screen = open("13810000007");
        screen.findViewById(R.id.layout_master_logout).performClick();
        // the manager is asked whether to clear the moments, then to confirm
        dialog().findViewById(R.id.confirm).performClick();
        AppRun.idle();
        dialog().findViewById(R.id.confirm).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return AccountUtil.getMasterCount() == 0;
            }
        });
        assertTrue(AppRun.backend().getRobotIds("13810000007").isEmpty());
        assertEquals(PreAddPuddingActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unbindingWithTheMomentsClearedDropsTheirStoredCopy() {
        final SettingNomalActivity screen = open("13810000013");
        // An empty list under the robot's id makes the key present before unbinding, so its
        // absence afterwards shows that the unbind removed it.
        HashMap<String, List<FamilyDynamicsEntity>> moments = new HashMap<String, List<FamilyDynamicsEntity>>();
        moments.put(robotId, new ArrayList<FamilyDynamicsEntity>());
        AccountUtil.setFamilyDynamicsDataList(moments);
        screen.findViewById(R.id.layout_master_logout).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        AppRun.idle();
        dialog().findViewById(R.id.confirm).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // read back from the stored copy, as the next start of the app does
                ReflectionHelpers.setStaticField(SerialUtil.class, "familyDynamicsMap", null);
                Map<String, List<FamilyDynamicsEntity>> stored = AccountUtil.getFamilyDynamicsDataList();
                return AccountUtil.getMasterCount() == 0 && stored != null && !stored.containsKey(robotId);
            }
        });
    }

    @Test
    public void managerWithMembersHandsOverBeforeUnbinding() {
        String phone = "13810000008";
        AppRun.signIn(phone, true);
        robotId = AppRun.backend().getRobotIds(phone).get(0);
        String other = AppRun.backend().addAccount("13810000009", "x");
        AppRun.backend().addMember(robotId, "13810000009");
        final SettingNomalActivity screen = AppRun.launch(SettingNomalActivity.class, null);
        runStartedServices();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return AccountUtil.getUserNum() == 2;
            }
        });

        screen.findViewById(R.id.layout_master_logout).performClick();
        AppRun.idle();
        UnbindManagerDialog choose = (UnbindManagerDialog) dialog();
        // getTranUser is the member proposed to receive the robot; with one other member, it is
        // that account.
        assertEquals(other, choose.getTranUser().getUserId());
        choose.findViewById(R.id.confirm).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return AccountUtil.getMasterCount() == 0;
            }
        });
        // Advances the main looper by half a second, so that delayed main-thread work runs before
        // isFinishing is checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
        assertTrue(AppRun.backend().getRobotIds(phone).isEmpty());
        assertEquals(1, AppRun.backend().getRobotIds("13810000009").size());
        JsonObject member = robot().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals(other, member.get("userid").getAsString());
        assertTrue(member.get("manager").getAsBoolean());
    }

    @Test
    public void sevenTapsRevealTheAboutRow() {
        SettingNomalActivity screen = open("13810000010");
        View window = screen.getWindow().getDecorView();
        View about = screen.findViewById(R.id.layout_about);
        assertEquals(View.GONE, about.getVisibility());
        // taps on the label of the motion detection row, which no child takes
        int[] at = new int[2];
        ((View) screen.findViewById(R.id.switch_move_dete).getParent()).getLocationInWindow(at);
        for (int i = 0; i < 7; i++) {
            long now = SystemClock.uptimeMillis();
            // Down and up share one timestamp, so each pair is a tap with no hold.
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 5, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 5, 0));
        }
        assertEquals(View.VISIBLE, about.getVisibility());

        assertTrue(screen.findViewById(R.id.layout_master_version).isShown());
        screen.findViewById(R.id.layout_master_version).performClick();
        assertEquals(SettingAboutActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen = AppRun.launch(SettingNomalActivity.class, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_about).getVisibility());
    }

    @Test
    public void robotSoftwareUpdate() {
        String phone = "13810000011";
        AppRun.signIn(phone, true);
        robotId = AppRun.backend().getRobotIds(phone).get(0);
        AppRun.backend().offerRobotUpdate(robotId, "1.1.0", "Sings new songs", false);
        final SettingNomalActivity screen = AppRun.launch(SettingNomalActivity.class, null);
        final View dot = screen.findViewById(R.id.im_dot);
        // the check on opening is silent: only the dot shows
        until(new Callable<Boolean>() {
            public Boolean call() {
                return dot.getVisibility() == View.VISIBLE;
            }
        });

        screen.findViewById(R.id.layout_master_update).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UpdateMasterDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog update = dialog();
        assertEquals("Sings new songs", ((TextView) update.findViewById(R.id.message)).getText().toString());
        update.findViewById(R.id.confirm).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return toasted(R.string.send_master_update_success);
            }
        });
        assertEquals("1.1.0", AppRun.backend().getRobotVersion(robotId));
        assertEquals(screen.getString(R.string.master_updating),
                ((TextView) screen.findViewById(R.id.update_tip)).getText().toString());
    }
}
