/*
 * Holds one shared default, kept as a String rather than a number.
 */
package com.minonix.video.internal.config;

public class Defaults {
    public final static String DEFAULT_VALUE = "10000";
}
