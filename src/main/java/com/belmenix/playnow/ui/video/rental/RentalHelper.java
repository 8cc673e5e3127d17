/*
 * Declares an empty final class with no state or methods.
 */
package com.belmenix.playnow.ui.video.rental;

public final class RentalHelper {}
