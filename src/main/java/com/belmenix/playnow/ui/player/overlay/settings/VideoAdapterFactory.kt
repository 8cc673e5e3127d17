package com.belmenix.playnow.ui.player.overlay.settings

class VideoAdapterFactory(private val fragment: PlayerSettingsFragment) :
    () -> VideoQualityAdapter {
    override fun invoke(): VideoQualityAdapter {
        // Each adapter asks the fragment's isQualityAvailable whether a quality may be chosen.
        return VideoQualityAdapter().apply {
            onQualitySelected = fragment::isQualityAvailable
        }
    }
}
