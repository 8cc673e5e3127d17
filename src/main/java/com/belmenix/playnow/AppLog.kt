package com.belmenix.playnow

/** Short name of the app logger used by the activity and adapters; it writes where [AppLogger] does. */
object AppLog : TagLog() {

    val logger: TagLog
        get() = AppLogger
}
