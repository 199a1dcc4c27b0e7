/*
 * Drives the member-management screen under Robolectric against the backend reached through
 * AppRun. Each test signs in its own phone number with a robot and seeds accounts and memberships
 * directly on the backend. It then works the screen's views and checks both the toasts shown and
 * the backend's resulting state. The rename-and-remove test runs the network service by hand
 * before launching the screen, so the locally stored member count already matches the backend.
 */
package com.minonix.aklpudding.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.service.NetworkService;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Member management (the device menu's second entry), started directly after signing in with a robot.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberManagerActivityTest {

    /**
     * Fails the test unless AppRun.waitFor returns true for the check that the latest toast's text
     * equals the screen's string for resId. Only the text is compared, so an earlier toast with
     * the same text would also satisfy it.
     */
    private static void waitForToast(final MemberManagerActivity screen, final int resId) {
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.getString(resId).equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /**
     * Types the phone, clicks invite and lets AppRun.idle run pending work. It confirms the latest
     * dialog only if one exists and is still showing, so the helper also works when the click ends
     * in a toast with no dialog, as for the too-short number below.
     */
    private static void invite(MemberManagerActivity screen, String phone) {
        ((EditText) screen.findViewById(R.id.invite_phone)).setText(phone);
        screen.findViewById(R.id.btn_invite).performClick();
        AppRun.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (confirm != null && confirm.isShowing()) {
            confirm.findViewById(R.id.confirm).performClick();
        }
    }

    @Test
    public void invitingAddsAFamilyMemberOrSendsAnSms() {
        AppRun.signIn("13850000001", true);
        // This is the signed-in account's first robot; the invite assertions check that it becomes
        // shared with the registered invitee.
        final String robotId = AppRun.backend().getRobotIds("13850000001").get(0);
        // Registering this number makes the invite find an existing account. 13850000003 is never
        // registered, so inviting it takes the SMS path.
        AppRun.backend().addAccount("13850000002", "x");
        MemberManagerActivity screen = AppRun.launch(MemberManagerActivity.class, null);

        // Seven digits are rejected before any dialog, and the toast is already present after
        // invite's idle, so it is asserted without waiting.
        invite(screen, "1385000");
        assertEquals(screen.getString(R.string.login_check_phone_empty), ShadowToast.getTextOfLatestToast());

        invite(screen, "13850000002");
        waitForToast(screen, R.string.member_invite_succeed);
        // On success the invited account lists the same robot as its first robot.
        assertEquals(robotId, AppRun.backend().getRobotIds("13850000002").get(0));

        invite(screen, "13850000003");
        waitForToast(screen, R.string.member_invite_sms_sent);
        // The owner and the registered invitee make 2, so the SMS-only invitation adds no entry to
        // the robot's users array.
        assertEquals(2, AppRun.backend().getRobotDetail(robotId).getAsJsonArray("users").size());
    }

    @Test
    public void managerRenamesAndRemovesAMember() {
        AppRun.signIn("13850000004", true);
        final String robotId = AppRun.backend().getRobotIds("13850000004").get(0);
        AppRun.backend().addAccount("13850000005", "x");
        // The membership exists only on the backend at this point; the app's local state learns of
        // it through the refresh below.
        AppRun.backend().addMember(robotId, "13850000005");
        // the home page refreshes the robot's detail, members included
        IntentUtil.startNetworkService(RuntimeEnvironment.getApplication());
        // Under Robolectric, starting a service only records the intent. The intent is taken back
        // here and the service is built and started by hand, so its command actually runs.
        Intent refresh = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(NetworkService.class, refresh).create().startCommand(0, 1);
        // The list below is expected to show two rows, so the screen is launched only after the
        // local user count reaches 2.
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AccountUtil.getUserNum() == 2;
            }
        }));

        final MemberManagerActivity screen = AppRun.launch(MemberManagerActivity.class, null);
        final ListView list = (ListView) screen.findViewById(R.id.member_list);
        assertEquals(2, list.getChildCount());
        // Row 0 is the signed-in manager: it shows the manager flag and hides delete. The other
        // member's row shows a delete button.
        View me = list.getChildAt(0);
        final View other = list.getChildAt(1);
        assertEquals(View.VISIBLE, me.findViewById(R.id.member_manager_flag).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.member_delete).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.member_delete).getVisibility());

        // Tapping the remark opens an input dialog. After success the typed name must appear both
        // on the backend and in the row's name view.
        other.findViewById(R.id.member_remark).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.custom_input)).setText("Grandpa");
        input.findViewById(R.id.confirm).performClick();
        waitForToast(screen, R.string.member_remark_succeed);
        assertEquals("Grandpa", AppRun.backend().getUserName("13850000005"));
        assertEquals("Grandpa", ((TextView) list.getChildAt(1).findViewById(R.id.member_name)).getText().toString());

        list.getChildAt(1).findViewById(R.id.member_delete).performClick();
        waitForToast(screen, R.string.member_delete_succeed);
        // Removal takes the robot off the member's account and drops the local count to 1.
        // AppRun.idle then lets the list update before its child count is checked.
        assertTrue(AppRun.backend().getRobotIds("13850000005").isEmpty());
        assertEquals(1, AccountUtil.getUserNum());
        AppRun.idle();
        assertEquals(1, list.getChildCount());
    }
}
