/*
 * An empty final class with no state or behavior declared.
 */
package com.belmenix.playnow.ui.player.overlay.live;

public final class LiveOverlayModel {
}
