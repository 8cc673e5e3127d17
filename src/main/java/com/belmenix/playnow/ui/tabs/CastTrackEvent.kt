package com.belmenix.playnow.ui.tabs

import app.media2.AudioItem
import app.media2.PlayerTracks
import com.belmenix.playnow.ui.cast.CastTrackViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The track choices a starting cast session gets again (TabsFragmentActions kind 0): those the
 * shared cast view model kept from before, found among the tracks the receiver offers now.
 */
class CastTrackEvent(viewModel: CastTrackViewModel) {
    val previousAudioTrack = TrackChoice<AudioItem>(viewModel.getAudioTrack())
    val previousTracks = TrackChoice<PlayerTracks>(viewModel.getSubtitlesTrack())
}

/** One kept track choice; null when there is none. */
class TrackChoice<T>(value: T?) {
    val source: StateFlow<T?> = MutableStateFlow(value)
}

val CastTrackViewModel.event: CastTrackEvent get() = CastTrackEvent(this)
