package com.belmenix.playnow.ui.common

/** How a details screen starts playback when it opens: not at all, normally, from the start, or the trailer. */
enum class AutoPlay {
    NONE,
    NORMAL,
    FROM_START,
    TRAILER
}
