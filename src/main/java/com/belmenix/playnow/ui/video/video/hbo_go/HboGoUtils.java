/*
 * Declares an empty final class; it holds no state.
 */
package com.belmenix.playnow.ui.video.video.hbo_go;

public final class HboGoUtils {}
