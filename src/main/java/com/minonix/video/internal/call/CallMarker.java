/*
 * Declares an annotation with no members and default retention and targets.
 */
package com.minonix.video.internal.call;

public @interface CallMarker
{}
