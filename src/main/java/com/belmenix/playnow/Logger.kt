package com.belmenix.playnow

/** The app logger under the name some screens import; it writes where [AppLogger] does. */
object Logger : TagLog()
