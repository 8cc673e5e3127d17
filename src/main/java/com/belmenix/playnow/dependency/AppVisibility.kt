package com.belmenix.playnow.dependency

/**
 * Whether the app's main screen is in the background. MainActivity sets it in onPause and
 * onResume; work that should not run while nobody looks reads it.
 */
object AppVisibility {
    @Volatile
    @JvmStatic
    var isPaused: Boolean = true
}
