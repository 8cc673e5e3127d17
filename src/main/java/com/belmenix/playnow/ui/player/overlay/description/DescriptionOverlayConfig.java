/*
 * An empty final class; it declares no fields or methods.
 */
package com.belmenix.playnow.ui.player.overlay.description;

public final class DescriptionOverlayConfig {
}
