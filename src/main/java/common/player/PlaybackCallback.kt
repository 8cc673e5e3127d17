package common.player

/** The nearest screen up the chain that shows the player's errors. */
typealias PlaybackCallback = com.belmenix.common.data.loading.PlaybackCallback
