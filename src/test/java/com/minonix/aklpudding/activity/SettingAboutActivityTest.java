/*
 * Opens the robot's about screen twice after signing in with a robot. The first visit lists the
 * serial and triggers a fetch of module versions, which are kept on the account. The second visit
 * lists those versions.
 */
package com.minonix.aklpudding.activity;

import android.widget.ListView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.Value;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The robot's module versions, started directly after signing in with a robot.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingAboutActivityTest {

    /**
     * Renders adapter item i as key=value, for example "system=1.0.0", so rows can be compared as
     * plain strings.
     */
    private static String row(ListView list, int i) {
        Value v = (Value) list.getAdapter().getItem(i);
        return v.getKey() + "=" + v.getValue();
    }

    @Test
    public void moduleVersionsAreFetchedKeptAndListed() {
        AppRun.signIn("13830000001", true);
        String robotId = AppRun.backend().getRobotIds("13830000001").get(0);
        SettingAboutActivity screen = AppRun.launch(SettingAboutActivity.class, null);
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(screen.getString(R.string.rom_sn) + "=" + robotId, row(list, 1));
        // Polls until a master version is held locally, which marks the fetch as done.
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AccountUtil.getCurrentMasterVersion() != null;
            }
        }));

        // the versions kept from the robot are listed on the next visit
        screen = AppRun.launch(SettingAboutActivity.class, null);
        list = (ListView) screen.findViewById(R.id.list);
        // There are four rows: row 1 holds the serial, and rows 2 and 3 hold the kept versions.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("system=1.0.0", row(list, 2));
        assertEquals("coreserver=1.0.0", row(list, 3));
    }
}
