/*
 * Declares an empty final class carrying no state or behaviour.
 */
package com.belmenix.playnow.ui.video.video;

public final class VideoListUtils {}
