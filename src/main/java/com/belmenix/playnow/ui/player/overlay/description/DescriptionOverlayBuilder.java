/*
 * Declares an empty final class with no fields or methods.
 */
package com.belmenix.playnow.ui.player.overlay.description;

public final class DescriptionOverlayBuilder
{
}
