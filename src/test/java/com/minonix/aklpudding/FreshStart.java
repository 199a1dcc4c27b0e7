package com.minonix.aklpudding;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric plugin (named in META-INF/services): before each test, while the sandbox is set up again,
 * takes the screens of the test before off the display (AppRun.newDisplay) and puts the app's statics
 * left by it back as a new start has them (AppRun.freshStart).
 */
public class FreshStart implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Runs before every test, the first included, so each test's display is known to the next.
        AppRun.newDisplay();
        // before the first test the app has never started: nothing to put back
        if (GlobalApplication.mApp != null) {
            AppRun.freshStart();
        }
    }
}
