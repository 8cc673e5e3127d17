/*
 * Performs the VOD overlay's actions, chosen by kind. These forward to the overlay's optional
 * click callbacks, show or hide the primary and secondary child containers, restart or toggle
 * playback, or attach one-shot observers for renderer and error results. Showing the primary
 * container pauses playback and hiding it resumes, so kinds 3 and 10 bracket a pause.
 */
package raltelin

import android.view.View
import androidx.work.LiveDataHelpers

import com.belmenix.playnow.ui.player.PlayerNavigationCallback
import com.belmenix.playnow.ui.player.overlay.vod.VodPlayerOverlayFragment

// Action for the VOD overlay; [kind] selects what is done when invoked.
class RalteLinAction(
    val owner: VodPlayerOverlayFragment,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Kinds 0, 1, 2 and 9 do nothing when the overlay's matching callback is null.
            0 -> owner.onMinimizeClick?.invoke()
            1 -> owner.onCastClick?.invoke()
            2 -> owner.onFullscreenClick?.invoke()
            3 -> {
                val viewModel = owner.playerViewModel
                viewModel.pause(false)
                val childFragmentManager = owner.childFragmentManager
                // A missing fragment skips the transaction, but the container is still made
                // visible below.
                val fragment = owner.childFragmentManager.findFragmentById(2131362981)
                if (fragment != null) {
                    val transaction = childFragmentManager.beginTransaction()
                    transaction.setCustomAnimations(2130837509, 2130837510, 0, 0)
                    transaction.show(fragment)
                    // commitAllowingStateLoss lets this run after the host has saved its state, at
                    // the cost of the change possibly being lost on restore.
                    transaction.commitAllowingStateLoss()
                }
                // checkNotNull throws IllegalStateException when binding is null.
                val binding = checkNotNull(owner.binding)
                binding.primaryContainer.visibility = View.VISIBLE
            }
            // Unlike kind 3, showing the secondary container leaves playback running.
            4 -> {
                val childFragmentManager = owner.childFragmentManager
                val fragment = owner.childFragmentManager.findFragmentById(2131362155)
                if (fragment != null) {
                    val transaction = childFragmentManager.beginTransaction()
                    transaction.setCustomAnimations(2130837509, 2130837510, 0, 0)
                    transaction.show(fragment)
                    transaction.commitAllowingStateLoss()
                }
                val binding = checkNotNull(owner.binding)
                binding.secondaryContainer.visibility = View.VISIBLE
            }
            5 -> owner.playerViewModel.restart()
            6 -> owner.playerViewModel.togglePlayPause()
            7 -> {
                val viewModel = owner.playerViewModel
                val observer = LiveOverlayObserver(owner, 1)
                // The observer passed in is LiveOverlayObserver kind 1, whose invoke hands a
                // Result to the overlay's handleResult.
                LiveDataHelpers.observeOnce(viewModel.rendererLiveData, PlayerNavigationCallback(viewModel, observer, 0))
            }
            8 -> {
                val viewModel = owner.playerViewModel
                val observer = LiveOverlayObserver(owner, 0)
                LiveDataHelpers.observeOnce(viewModel.errorLiveData, PlayerNavigationCallback(viewModel, observer, 1))
            }
            9 -> owner.onCloseClick?.invoke()
            10 -> {
                val childFragmentManager = owner.childFragmentManager
                val fragment = owner.childFragmentManager.findFragmentById(2131362981)
                if (fragment != null) {
                    val transaction = childFragmentManager.beginTransaction()
                    transaction.setCustomAnimations(2130837509, 2130837510, 0, 0)
                    transaction.hide(fragment)
                    transaction.commitAllowingStateLoss()
                }
                val binding = checkNotNull(owner.binding)
                binding.primaryContainer.visibility = View.GONE
                // Resume comes after the container is hidden, reversing kind 3's pause.
                owner.playerViewModel.resume()
            }
            else -> {
                val childFragmentManager = owner.childFragmentManager
                val fragment = owner.childFragmentManager.findFragmentById(2131362155)
                if (fragment != null) {
                    val transaction = childFragmentManager.beginTransaction()
                    transaction.setCustomAnimations(2130837509, 2130837510, 0, 0)
                    transaction.hide(fragment)
                    transaction.commitAllowingStateLoss()
                }
                val binding = checkNotNull(owner.binding)
                binding.secondaryContainer.visibility = View.GONE
            }
        }
    }
}
