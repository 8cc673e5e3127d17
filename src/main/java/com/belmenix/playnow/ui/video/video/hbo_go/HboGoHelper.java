/*
 * Declares an empty final class with no fields or methods.
 */
package com.belmenix.playnow.ui.video.video.hbo_go;

public final class HboGoHelper {}
