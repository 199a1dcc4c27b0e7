/*
 * Contract for producing the heartbeat and login strings to send.
 */
package com.minonix.video.internal.model;

public interface MessageBuilder {

	public String buildHeartbeat();

	public String buildLogin();
}
