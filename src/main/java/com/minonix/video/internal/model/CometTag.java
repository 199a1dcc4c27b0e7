/*
 * Empty marker interface with no members or constants.
 */
package com.minonix.video.internal.model;

public interface CometTag {
}
