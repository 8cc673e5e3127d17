package com.belmenix.playnow.player

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

/** [updateParameters] for the media3 track selector: edits its parameters and applies them. */
fun DefaultTrackSelector.updateParameters(builder: DefaultTrackSelector.Parameters.Builder.() -> Unit) {
    buildUponParameters().also(builder).also { setParameters(it) }
}
