package com.minonix.aklpudding;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric plugin (named in META-INF/services): before each test, while the sandbox is set up again,
 * puts the app's statics left by the test before back as a new start has them (AppRun.freshStart).
 */
public class FreshStart implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // before the first test the app has never started: nothing to put back
        if (GlobalApplication.mApp != null) {
            AppRun.freshStart();
        }
    }
}
