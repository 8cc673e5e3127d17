/*
 * Turns one integer index into one overlay click action, so a single class can serve as every
 * button's no-argument listener. Indexes 0 to 3 forward to optional callbacks held by the
 * fragment. Indexes 4 to 6 make a panel's views visible and show its child fragment with
 * animations. Indexes 7 and 8 move the progress controller and ask the view model to start over or
 * jump to live. Any other index toggles playback. LiveOverlayFragmentHider hides the same panels
 * again, and its index 0 undoes the pause done here by index 4.
 */
package com.belmenix.playnow.ui.player.overlay.live

import android.view.View
import androidx.fragment.app.commit
import com.belmenix.playnow.R
import app.binding.BindingHolder
import com.belmenix.playnow.player.renderer.PlaybackProgress
import org.threeten.bp.Duration

/**
 * Click actions of the live player overlay; [index] selects which one this instance is.
 */
class LiveOverlayActions(
    private val fragment: LivePlayerOverlayFragment,
    private val index: Int
) : () -> Unit {

    override fun invoke() {
        when (index) {
            0 -> {
                // A null callback makes the click a no-op, and the same holds for indexes 1 to 3.
                fragment.primaryActionCallback?.invoke()
            }
            1 -> {
                fragment.secondaryActionCallback?.invoke()
            }
            2 -> {
                fragment.tertiaryActionCallback?.invoke()
            }
            3 -> {
                fragment.quaternaryActionCallback?.invoke()
            }
            4 -> {
                // Opening the side menu pauses only non-live items, and the hider resumes them
                // when the menu closes. A null item or a live one keeps playing.
                val item = fragment.playerViewModel.currentPlayItemLiveData.value
                if (item != null && !item.isLive) {
                    fragment.playerViewModel.pause(false)
                }

                // binding!! throws if the overlay's views are gone, so this click must only arrive
                // while the view exists.
                fragment.binding!!.apply {
                    (sideMenu as View).visibility = View.VISIBLE
                    // The settings pane's container (jobsDescription), hidden when the overlay resets.
                    jobsDescription.visibility = View.VISIBLE
                    val sideFragmentManager = fragment.childFragmentManager
                    // If no fragment is attached under this id, only the container views are made
                    // visible.
                    val sideFragment = fragment.childFragmentManager.findFragmentById(R.id.side_menu_fragment)
                    if (sideFragment != null) {
                        // allowStateLoss lets the commit run even after the host saved its state,
                        // at the cost of the transaction being dropped on restore.
                        sideFragmentManager.commit(allowStateLoss = true) {
                            // enter and exit animations
                            setCustomAnimations(2130837509, 2130837510, 0, 0)
                            show(sideFragment)
                        }
                    }
                }
            }
            5 -> {
                fragment.binding!!.apply {
                    primaryText.visibility = View.VISIBLE
                    val chatFragmentManager = fragment.childFragmentManager
                    val chatFragment = fragment.childFragmentManager.findFragmentById(R.id.primary_text_fragment)
                    if (chatFragment != null) {
                        chatFragmentManager.commit(allowStateLoss = true) {
                            setCustomAnimations(2130837509, 2130837510, 0, 0)
                            show(chatFragment)
                        }
                    }
                }
            }
            6 -> {
                fragment.binding!!.apply {
                    (secondaryText as BindingHolder).root.visibility = View.VISIBLE
                    val additionalInfoFragmentManager = fragment.childFragmentManager
                    val additionalInfoFragment = fragment.childFragmentManager.findFragmentById(R.id.secondary_text_fragment)
                    if (additionalInfoFragment != null) {
                        additionalInfoFragmentManager.commit(allowStateLoss = true) {
                            setCustomAnimations(2130837509, 2130837510, 0, 0)
                            show(additionalInfoFragment)
                        }
                    }
                }
            }
            7 -> {
                fragment.overlayViewHolder.progressController.run {
                    // The UI is reset to zero before startOver is called, so the seek bar shows
                    // the beginning at once.
                    val currentDate = Duration.ZERO
                    seekBar.progress = currentDate.getSeconds().toInt()
                    updatePosition(currentDate, false)
                }
                fragment.playerViewModel.startOver()
            }
            8 -> {
                // The seek to live is requested first, and only then is the position read from
                // castDeviceLiveData. A null position puts the bar at 0, and whole seconds are
                // kept, so 3725.9 s becomes 3725.
                fragment.playerViewModel.seekToLive()
                val currentTime: Duration? = fragment.playerViewModel.castDeviceLiveData.value
                fragment.overlayViewHolder.progressController.run {
                    seekBar.progress = currentTime?.getSeconds()?.toInt() ?: 0
                    updatePosition(currentTime, false)
                }
                // Jumping to live from a paused state also resumes playback. A playing or unknown
                // state is left as it is.
                if (fragment.playerViewModel.playProgressLiveData.value == PlaybackProgress.PlayState.PAUSED) {
                    fragment.playerViewModel.resume()
                }
            }
            else -> {
                // Covers every index outside 0 to 8, negatives included.
                fragment.playerViewModel.togglePlayback()
            }
        }
    }
}
