package com.minonix.aklpudding.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.home.HomeRun;
import com.minonix.aklpudding.home.ui.HomePageActivity;
import com.minonix.aklpudding.util.PasswordUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemberManagerActivityTest {

    @Test
    public void managerRenamesRemovesAndInvitesMembers() {
        final String me = "13810001201";
        final String grandma = "13810001202";
        final String uncle = "13810001203";
        HomeRun.signUp(me, 1);
        final String robot = HomeRun.robot(me);
        AppRun.backend().addAccount(grandma, PasswordUtil.getJuanPassword("secret2"));
        AppRun.backend().addAccount(uncle, PasswordUtil.getJuanPassword("secret3"));
        AppRun.backend().addMember(robot, grandma);
        HomePageActivity home = HomeRun.login(me);

        // from the side menu's members row
        ListView menu = (ListView) home.findViewById(R.id.homepage_left_lv);
        menu.performItemClick(null, 3, 3);
        final MemberManagerActivity screen = AppRun.launch(MemberManagerActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity());
        final ListView list = (ListView) screen.findViewById(R.id.member_list);
        assertEquals(Arrays.asList(me, grandma), HomeRun.rows(list, R.id.member_phone));
        View mine = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.member_manager_flag).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.member_delete).getVisibility());

        // a remark for a member
        list.getAdapter().getView(1, null, list).findViewById(R.id.member_remark).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.custom_input)).setText("Grandma");
        input.findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomeRun.rows(list, R.id.member_name).get(1).equals("Grandma");
            }
        }));
        assertEquals("Grandma", AppRun.backend().getUserName(grandma));

        // the manager removes a member
        list.getAdapter().getView(1, null, list).findViewById(R.id.member_delete).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        }));
        assertEquals(Arrays.asList(me), AppRun.backend().getMemberPhones(robot));

        // an invitation, confirmed in a dialog
        ((EditText) screen.findViewById(R.id.invite_phone)).setText(uncle);
        screen.findViewById(R.id.btn_invite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getMemberPhones(robot).contains(uncle);
            }
        }));
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.getString(R.string.member_invite_succeed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(screen.getString(R.string.member_invite_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.invite_phone)).getText().toString());
    }
}
