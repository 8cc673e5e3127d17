package com.belmenix.playnow

import com.belmenix.common.log.TagLogger

/**
 * The app-wide logger. Callers reach it directly (AppLogger.d), through [logger], [instance],
 * [delegate] or [log], or from Java as AppLogger.INSTANCE; all of them write to the same place.
 */
object AppLogger : TagLog() {

    val logger: TagLog
        get() = this

    val instance: TagLog
        get() = this

    val delegate: TagLog
        get() = this

    val log: TagLog
        get() = this

    /** The common-library logger that koin hands out as TagLogger (AppLoggerDefinition). */
    val tagLogger: Any by lazy { TagLogger() }
}
