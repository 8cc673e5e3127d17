/*
 * Dispatches observed values for the cast controller screen by kind: 0 leaves the screen on any
 * Boolean, 1 toggles the buffering indicator, 2 swaps the play/pause icon, and other kinds leave
 * only when a dialog reports it has closed.
 */
package com.belmenix.playnow.ui.cast

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.belmenix.playnow.player.renderer.PlaybackProgress.PlayState

class CastControllerStateListener(
    val fragment: CastControllerFragment,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?): Unit {
        when (kind) {
            0 -> {
                // The cast only checks the type, so true and false alike stop playback and go
                // back, while a null value throws.
                value as Boolean

                fragment.playerViewModel.stop()
                fragment.navigator?.popBackStack()
                return Unit
            }
            1 -> {
                val isBuffering: Boolean = value as Boolean

                fragment.binding!!.loadingIndicator.visibility = if (isBuffering) View.VISIBLE else View.GONE
                return Unit
            }
            2 -> {
                val playState: PlayState? = value as PlayState?

                fragment.playPauseController.run {
                    // Only PLAYING picks secondDrawable; every other state, including null, shows
                    // firstDrawable.
                    val playPauseDrawable = when (playState) {
                        PlayState.PLAYING -> secondDrawable
                        else -> firstDrawable
                    } as Drawable

                    val imageView = icon as ImageView
                    // Skipping an identical drawable avoids resetting the image when the same
                    // state is emitted again.
                    if (imageView.drawable != playPauseDrawable) {
                        imageView.setImageDrawable(playPauseDrawable)
                    }
                }
                return Unit
            }
            else -> {
                // Null and true are ignored, and only an explicit false pops the back stack.
                val isDialogOpened: Boolean? = value as Boolean?

                if (isDialogOpened == false) {
                    fragment.navigator?.popBackStack()
                }
                return Unit
            }
        }
    }
}

/** The controller's buffering indicator (layout cast_controller). */
internal val app.binding.CastControllerBinding.loadingIndicator: View
    get() = root.findViewById(com.belmenix.playnow.R.id.loading_indicator)
