/*
 * Version strings; LoginModel and CallMsgModel repeat these values as literals.
 */
package com.minonix.video.internal.model;

public class ModelConstants {

    protected static final String PROTOCOL_VERSION = "3";

    public static final String SDK_VERSION = "1.0.0";
}
