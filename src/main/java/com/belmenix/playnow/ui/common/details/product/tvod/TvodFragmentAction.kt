/*
 * Turns the TvodFragment's button, back and menu events into calls on its view model, player and
 * ancestors. Purchase and trailer flows observe the product details LiveData and hand each value
 * to a fresh NpawRequestListener callback.
 */
package com.belmenix.playnow.ui.common.details.product.tvod

import androidx.work.LiveDataHelpers
import com.belmenix.playnow.ui.common.AutoPlay
import app.multi.MiscUtils.Companion.parentChain as ancestors
import navigation.Navigator

class TvodFragmentAction(private val fragment: TvodFragment) {

    /** The rental's qualities are its schedules, which the purchase dialog offers. */
    fun navigateToQuality() = onInfoClicked()

    fun onInfoClicked() {
        with(fragment) {
            // One tap opens one dialog: the details' first value, not each later one.
            LiveDataHelpers.observeOnce(
                viewModel.productDetailsLiveData,
                NpawRequestListener(fragment).purchaseListener
            )
        }
    }

    fun onBuyClicked() {
        with(fragment) {
            // Buying starts playback flow without autoplay; what follows is left to startAutoPlay.
            startAutoPlay(AutoPlay.NONE)
        }
    }

    fun onAppBarBack() {
        with(fragment) {
            // Back is delegated to the first Navigator in the ancestor chain; if none exists the
            // tap does nothing.
            ancestors().mapNotNull { it as? Navigator }.firstOrNull()
                ?.navigateBack()
        }
    }

    fun onTrailerClicked() {
        with(fragment) {
            // Unlike the purchase flow, this observer stays attached while the view is started, so
            // each later details value opens the trailer again.
            LiveDataHelpers.observeWhileStarted(
                viewModel.productDetailsLiveData,
                viewLifecycleOwner,
                NpawRequestListener(fragment).trailerListener
            )
            // Marks the trailer as requested so onPlayerClosed knows to restart the embedded
            // player once playback completes.
            trailerPending = true
        }
    }

    fun showPopup() {
        with(fragment) {
            // Shows the cast controller dialog as a child of this fragment.
            castControllerDialog.show(childFragmentManager, null)
        }
    }
}
