package com.belmenix.playnow.ui

import com.belmenix.playnow.ui.player.PlayerViewModel

/**
 * Links MainActivity's error handling to the shared player: an error shown over the tabs is
 * about the playback that [playerViewModel] runs.
 */
class PlaybackCoordinator(val playerViewModel: PlayerViewModel)
