/*
 * Reports one operation's outcome as a success flag plus a message.
 */
package com.minonix.video.internal.callback;

public interface ResultListener {
    void onResult(boolean success, String message);
}
