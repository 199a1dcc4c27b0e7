/*
 * Checks that InfoActivity lists the signed-in robot's details from the backend.
 */
package com.minonix.aklpudding.activity;

import android.widget.ListView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The robot's info, started directly after signing in with a robot.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void robotInfoIsListed() {
        AppRun.signIn("13840000001", true);
        // The first robot of the account is the one the screen is expected to show.
        String robotId = AppRun.backend().getRobotIds("13840000001").get(0);
        InfoActivity screen = AppRun.launch(InfoActivity.class, null);
        final ListView list = (ListView) screen.findViewById(R.id.info_list);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list fills after the screen's request returns, so the test polls until it
                // has items.
                return list.getAdapter().getCount() > 0;
            }
        }));
        // Items are plain strings, a label and a value separated by two spaces; item 2 is the
        // version.
        assertEquals("id  " + robotId, list.getAdapter().getItem(0));
        assertEquals("version  1.0.0", list.getAdapter().getItem(2));
    }
}
