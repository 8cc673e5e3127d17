/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.belmenix.playnow.ui.player.overlay.live;

public final class LiveOverlayStateHolder {
}
