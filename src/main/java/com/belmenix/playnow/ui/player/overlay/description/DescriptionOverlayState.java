/*
 * An empty final class with no fields, methods or constructors declared.
 */
package com.belmenix.playnow.ui.player.overlay.description;

public final class DescriptionOverlayState {
}
