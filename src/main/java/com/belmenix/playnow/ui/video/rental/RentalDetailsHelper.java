/*
 * Declares an empty final class; it has no members.
 */
package com.belmenix.playnow.ui.video.rental;

public final class RentalDetailsHelper {}
