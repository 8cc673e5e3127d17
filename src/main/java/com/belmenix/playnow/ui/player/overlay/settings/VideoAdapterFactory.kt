package com.belmenix.playnow.ui.player.overlay.settings

class VideoAdapterFactory(private val fragment: PlayerSettingsFragment) :
    () -> VideoAdapter2 {
    override fun invoke(): VideoAdapter2 {
        // Each adapter asks the fragment's isQualityAvailable whether a quality may be chosen.
        return VideoAdapter2().apply {
            onQualitySelected = fragment::isQualityAvailable
        }
    }
}
