/*
 * Maps an integer kind to one of the VOD fragment's single-value callbacks and casts the untyped
 * argument to the type that kind expects, so passing a value of the wrong type for a kind throws a
 * ClassCastException. Kinds 0 to 4 have fixed branches, any other kind treats the value as product
 * details, and every branch returns Unit.
 */
package com.belmenix.playnow.ui.common.details.product.vod

import app.catalog.items.WatchedEpisode
import com.belmenix.common.data.source.ClearedByMemoryTrimException
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.playnow.api.v2.misc.dto.NewFilmwebInfo
import com.belmenix.playnow.model.domain.exception.ProductDetailsNotAvailableException
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.common.kotlin.causeChain
import app.multi.completeResult
import extensions.parents
import app.tv.ui.PlaybackTabs

// Handles one of the fragment's single-argument callbacks, chosen by [kind].
class VodFragmentObserver(private val fragment: VodFragment, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(t: Any?): Any? {
        when (kind) {
            0 -> {
                var res = t as Result<*>
                // A successful result is ignored, and a failure is dropped when no parent player
                // is found.
                if (res.isFailure) {
                    fragment.findParentPlayer()?.let() { player ->
                        res.completeResult(player)
                    }
                }
            }
            // A null value is passed to the header unchanged.
            1 -> fragment.vodHeaderHelper.setFavourite(t as Boolean?)
            2 -> {
                (t as WatchedEpisode).let() {
                    // Plays the episode in the first PlaybackTabs ancestor; with none, nothing
                    // happens.
                    fragment.parents.filterIsInstance<PlaybackTabs>().firstOrNull()
                        ?.playEpisode(episodeId = (it.episode).id, autoPlay = AutoPlay.NONE)
                    Unit
                }

            }
            3 -> {
                // A null list and an empty list both give a null rating: null becomes an empty
                // list and firstOrNull returns null.
                fragment.vodHeaderHelper.bindRating(
                    rating = (t as List<NewFilmwebInfo>?).orEmpty().firstOrNull()
                )
            }
            4 -> {
                (t as DataSourceException?)?.let() { e ->
                    if (e.causeChain.any { it is ClearedByMemoryTrimException }) {
                        e.dataSource.release()
                    } else {
                        fragment.findParentPlayer()?.reportError(
                            ProductDetailsNotAvailableException(
                                EntityType.VOD,
                                fragment.vodId,
                                e
                            )
                        )
                        // Back navigation is posted to the view's queue so it runs after this
                        // callback; with no view it is skipped.
                        fragment.view?.post {
                            fragment.findParentListener()?.navigateBack()
                        }
                    }
                }
            }
            else -> {
                (t as ProductDetails?)?.let() {
                    // A null autoPlay counts as NONE; NONE and TRAILER start nothing here, while
                    // NORMAL and FROM_START play with that same mode.
                    when (fragment.autoPlay ?: AutoPlay.NONE) {
                        AutoPlay.NONE, AutoPlay.TRAILER -> {
                        }
                        AutoPlay.NORMAL -> {
                            fragment.playProduct(productDetails = it, autoPlay = AutoPlay.NORMAL)
                        }
                        AutoPlay.FROM_START -> {
                            fragment.playProduct(productDetails = it, autoPlay = AutoPlay.FROM_START)
                        }
                    }
                }
            }
        }
        return Unit
    }

}
