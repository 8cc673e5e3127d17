package com.belmenix.playnow

/** The app logger under the name the notification handlers and data definitions use. */
object PlayNowLog : TagLog() {

    val logger: TagLog
        get() = AppLogger
}
