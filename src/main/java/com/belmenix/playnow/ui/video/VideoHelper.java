/*
 * Declares an empty final class with no fields or methods.
 */
package com.belmenix.playnow.ui.video;

public final class VideoHelper {}
