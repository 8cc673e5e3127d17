/*
 * Holds the callbacks a TvodFragment passes to image requests, dialogs and the player, each
 * reaching back into that fragment. Rating and colour results update the header helper and the
 * product colour repository. The purchase dialog reports back through reportFailureListener, which
 * sends failures to the nearest player parent and then refreshes the view model's data sources.
 * Trailers open through the first UiMarker among the fragment's ancestors, and onPlayerClosed
 * restarts the embedded player only when the fragment marks a trailer as pending.
 */
package com.belmenix.playnow.ui.common.details.product.tvod

import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.api.v2.misc.dto.NewFilmwebInfo
import com.belmenix.playnow.player.renderer.PlaybackProgress
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseDialogFragment
import app.multi.MiscUtils.Companion.parentChain as ancestors
import app.multi.completeResult
import helpers.openPlayer
import helpers.productColorsOf
import imagecolors.ExtractedColors
import app.catalog.items.PlayerControlsState

class NpawRequestListener(private val fragment: TvodFragment) {

    internal val movieWebInfoRequestListener: (List<NewFilmwebInfo>?) -> Unit = { result ->
        with(fragment) {
            // A null result and an empty list both reach bindRating as null, so the rating is
            // bound even when nothing came back.
            tvodHeaderHelper.bindRating((result ?: emptyList()).firstOrNull())
        }
    }

    val colorsRequestListener: (ExtractedColors) -> Unit = { colors ->
        with(fragment) {
            viewModel.productColorsRepository.update(productColorsOf(productId, colors), null)
        }
    }

    val purchaseListener: (Tvod?) -> Unit = { tvod ->
        with(fragment) {
            val dialog = ProductPurchaseDialogFragment.createForDigest(
                tvod,
                reportFailureListener
            )
            // createForDigest may return null, and then no dialog is shown.
            dialog?.show(childFragmentManager, null)
        }
    }

    val reportFailureListener: (Result<*>) -> Unit = { result ->
        with(fragment) {
            // Only failures reach the player parent; a success skips this and goes straight to the
            // refresh.
            if (result.isFailure) {
                findPlayerParent()?.let {
                    result.completeResult(it)
                }
            }
            // All four sources refresh after every result, failed or not, so the header, rating,
            // favourite flag and rentals reload together.
            with(viewModel) {
                filmwebInfoDataSource.refresh()
                productDetailsDataSource.refresh()
                favouriteRepository.refresh()
                rentalDataSource.refresh()
            }
        }
    }

    val stateListener: (PlayerControlsState) -> Unit = { state ->
        fragment.tvodHeaderHelper.playerControls.showState(state)
    }

    val favouriteListener: (Boolean?) -> Unit = { isFavourite ->
        fragment.tvodHeaderHelper.setFavourite(isFavourite)
    }

    val onPlayerClosed: (PlaybackProgress.PlayState) -> Unit = { state ->
        with(fragment) {
            // The embedded player restarts paused only when playback ran to the end while a
            // trailer was pending; other end states leave it alone.
            if (state == PlaybackProgress.PlayState.COMPLETED && trailerPending) {
                with(playerViewModel) {
                    restart()
                    pause(false)
                }
            }
        }
    }

    val trailerListener: (Tvod?) -> Unit = { tvod ->
        with(fragment) {
            if (tvod != null) {
                // The first UiMarker among the ancestors opens the trailer in fullscreen with no
                // autoplay; with none, or a null tvod, nothing opens.
                ancestors().mapNotNull { it as? UiMarker }.firstOrNull()
                    ?.openPlayer(tvod, autoPlay = AutoPlay.NONE, fullscreen = true)
            }
        }
    }
}
