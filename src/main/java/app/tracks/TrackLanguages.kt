package app.tracks

import app.media2.AudioItem
import app.media2.PlayerTracks
import app.media2.toIso3Language as iso3LanguageOf

/** The track's ISO 639-2 language code, or null when it names none (see app.media2). */
fun AudioItem.toIso3Language(): String? = iso3LanguageOf()

fun PlayerTracks.toIso3Language(): String? = iso3LanguageOf()
