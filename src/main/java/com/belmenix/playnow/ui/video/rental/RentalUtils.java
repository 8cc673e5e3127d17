/*
 * Declares an empty final class, holding no fields or methods.
 */
package com.belmenix.playnow.ui.video.rental;

public final class RentalUtils {}
