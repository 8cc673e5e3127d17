/*
 * Reacts to audio focus changes by setting the local ExoPlayer volume, or by pausing on a
 * permanent loss.
 */
package com.belmenix.playnow.ui.player

import android.media.AudioManager

@Suppress("detekt.MagicNumber")
class PlayerAudioFocusListener(private val viewModel: PlayerViewModel) : AudioManager.OnAudioFocusChangeListener {

    override fun onAudioFocusChange(focusChange: Int) {
        val rendererInteractor = viewModel.localRenderer
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                rendererInteractor.exoPlayer.setVolume(1F)
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                // The subtitle state is copied into isSeekPending, with null taken as false. Focus
                // is marked as held before the pause.
                viewModel.isSeekPending = viewModel.subtitlesLiveData.value ?: false
                viewModel.isAudioFocusHeld = true
                viewModel.pause(false)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                // Ducking lowers the volume to 20%. A full transient loss mutes instead of
                // pausing, and gain restores 1.0.
                rendererInteractor.exoPlayer.setVolume(0.2f)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                rendererInteractor.exoPlayer.setVolume(0F)
            }
        }
    }
}
