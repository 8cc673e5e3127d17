/*
 * Acts on the Result of preparing a PlayItem. A failure stops the player and shows the error. A
 * success loads the item, and the load callback updates the overlay, then either shows that error
 * or plays, seeking to start first when playFromStartArg is true.
 */
package com.belmenix.playnow.ui.common.details.channel

import com.belmenix.playnow.player.entity.PlayItem

class PlayEpgItemResultHandler(private val fragment: ChannelFragment) : (Any) -> Unit {
    override fun invoke(result: Any) {
        (result as Result<*>).run {
            // The overlay shows on failure or when isPlaying is false; a null isPlaying leaves it
            // hidden.
            fragment.setPlayerOverlayVisible(isFailure || fragment.playerViewModel.isPlaying.value == false)

            when {
                isFailure -> {
                    fragment.playerViewModel.stop()

                    fragment.findLoaderIndicatorHost()?.showError(this)
                }

                else -> {
                    val item = getOrThrow() as PlayItem

                    fragment.playerViewModel.load(item) { result ->
                        if (fragment.isResumed) {
                            val failed = result.isFailure
                            val showOverlay = failed || fragment.playerViewModel.isPlaying.value == false

                            fragment.setPlayerOverlayVisible(showOverlay)

                            if (failed) {
                                fragment.findLoaderIndicatorHost()?.showError(result)
                            } else {
                                if (fragment.playFromStartArg == true) {
                                    fragment.playerViewModel.seekToStart()
                                }
                                fragment.playerViewModel.play()
                            }
                        }
                    }
                }
            }
        }
    }

}
