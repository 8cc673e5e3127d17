/*
 * Declares an empty final class that holds no state or behavior.
 */
package com.belmenix.playnow.ui.player.overlay.description;

public final class DescriptionOverlayPresenter {
}
