/*
 * Process-wide static switches for hardware echo cancellation and noise suppression. Both default
 * to true, and they are read and written without synchronisation.
 */
package com.minonix.live.player.voiceengine;

public class AudioHwSetting {
    private static boolean hardwareAecEnabled = true;
    private static boolean hardwareNsEnabled = true;

    public static void setHarwareAecEnable(boolean enable) {
        hardwareAecEnabled = enable;
    }
    
    public static void setHarwareNsEnable(boolean enable) {
        hardwareNsEnabled = enable;
    }
    
    public static boolean harwareAecEnabled() {
        return hardwareAecEnabled;
    }
    
    public static boolean harwareNsEnabled() {
        return hardwareNsEnabled;
    }
}
