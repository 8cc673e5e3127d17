/*
 * Empty marker interface; SessionCommandBuffer and SessionEventBuffer implement it.
 */
package com.belmenix.playnow.player.session;

public interface SessionChannelHolder {
}
