/*
 * Empty final class with no fields or methods beyond the default constructor.
 */
package com.belmenix.playnow;

public final class PlayNowTagF {}
