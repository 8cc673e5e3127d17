/*
 * Declares an empty final class with no members of its own.
 */
package com.belmenix.playnow.ui.video.video;

public final class VideoListHelper {}
