package com.belmenix.playnow.ui.video.video

/** The video screen's observers and callbacks by case (VideoScreenObserver). */
typealias VideoScreenActions = VideoScreenObserver
