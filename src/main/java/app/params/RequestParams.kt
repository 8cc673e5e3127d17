package app.params

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import app.media2.PlayerTracks

/** The track selector's parameters that SwitchFunction kind 27 fills from the chosen subtitles track. */
typealias RequestParams = DefaultTrackSelector.Parameters.Builder

fun RequestParams.setLanguages(languages: Array<String>) {
    setPreferredTextLanguages(*languages)
}

/** Whether text of an undetermined language is selected too (a forced track's flag). */
var RequestParams.trackList: Boolean
    get() = build().selectUndeterminedTextLanguage
    set(value) {
        setSelectUndeterminedTextLanguage(value)
    }

/** A forced track also selects text of an undetermined language. */
val PlayerTracks.trackList: Boolean get() = isForced()
