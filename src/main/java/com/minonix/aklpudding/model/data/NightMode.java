/*
 * Bundles the night-mode switch with its list of periods, both replaceable through setters.
 */
package com.minonix.aklpudding.model.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Night mode of the master: state "1" on / "0" off, and its periods.
 */
public class NightMode implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a String, so it is compared as text, not as a number or boolean.
     */
    private String state;

    private ArrayList<NightModeTime> nightModeTimes;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns the stored list itself; null until a list is set or filled.
     */
    public ArrayList<NightModeTime> getNightModeTimes() {
        return nightModeTimes;
    }

    public void setNightModeTimes(ArrayList<NightModeTime> nightModeTimes) {
        this.nightModeTimes = nightModeTimes;
    }
}
