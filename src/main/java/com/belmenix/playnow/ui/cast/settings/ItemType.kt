package com.belmenix.playnow.ui.cast.settings

/**
 * The rows of the cast settings list, in list order; a row's view type is its ordinal.
 */
enum class ItemType {
    SUBTITLES_HEADER,
    SUBTITLES,
    AUDIO_HEADER,
    AUDIOS,
}
