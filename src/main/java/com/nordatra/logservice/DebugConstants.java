/*
 * Empty subclass that exposes the app-level debug class's static members under this package.
 */
package com.nordatra.logservice;

public class DebugConstants extends com.nordatra.app.DebugConstants {
}
