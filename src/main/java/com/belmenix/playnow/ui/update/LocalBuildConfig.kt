package com.belmenix.playnow.ui.update

/**
 * Build facts the update check compares against the remote minimum and recommended versions.
 */
object LocalBuildConfig {
    /** Version code of this build (the update checks compare remote versions against 303002). */
    const val VERSION_CODE: Long = 303002L

    /** Days to wait after an optional update was offered before offering it again. */
    const val DAYS_BETWEEN_ASKS: Long = 1L
}
