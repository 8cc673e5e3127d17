package livedata

import androidx.lifecycle.LiveData

/** The renderer's playback events as the player view model follows them. */
typealias EventLiveData = LiveData<*>

/** A state the player view model takes over from its state helper and only reads. */
typealias SourceLiveData = LiveData<*>
