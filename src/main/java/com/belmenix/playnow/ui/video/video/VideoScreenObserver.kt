/*
 * Handles values emitted to VideoScreenFragment, with case deciding how the untyped value is cast
 * and used. Case 0 sends errors to the loader indicator and case 2 sends the ISP type to the
 * content adapter. Cases 3 to 5 pass section deep links and product digests to the first
 * TabsFragment or PlaybackTabs found in mergedParentChain, and the default case loads another page
 * of sections. Each case casts p1 to its own type, so a value of the wrong type for the case
 * throws ClassCastException.
 */
package com.belmenix.playnow.ui.video.video

import android.net.Uri
import android.util.Log
import errors.ErrorReporter
import app.extensions.bind
import app.items.ProductSectionItem
import app.multi.completeResult
import app.multi.mergedParentChain
import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.api.v2.common.dto.Entity
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.tabs.TabsFragment

class VideoScreenObserver(
    private val fragment: VideoScreenFragment,
    val case: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when(case) {
            0 -> fragment.run {
                val throwable = p1 as Throwable
                loaderIndicator.showError(throwable)
            }
            1 -> fragment.run {
                val result = p1 as Result<*>
                // A failure goes to the first ErrorReporter in the parent chain, if there is one,
                // and the rental sections refresh after every result, failed or not.
                if(result.isFailure)
                    mergedParentChain.filterIsInstance<ErrorReporter>().firstOrNull()?.let { completeResult(result, it) }
                viewModel.rentalProductSectionsDataSource.refresh()
            }
            2 -> fragment.run {
                val ispType = p1 as IspType
                contentAdapter.ispType = ispType
                contentAdapter.notifyUpdated()
            }
            3 -> fragment.run {
                val section = (p1 as ProductSectionItem).getSection()
                var deepLink: Uri? = section.deepLink
                if (deepLink != null) {
                    // Only tvod and hbo links lose their query string before handling, so a link
                    // with host hbo and query a=1 is passed on with no query.
                    if (deepLink.host == "tvod" || deepLink.host == "hbo") {
                        deepLink = deepLink.buildUpon().clearQuery().build()
                    }
                    // A section without a deep link does nothing, and with no TabsFragment in the
                    // chain the link is ignored.
                    mergedParentChain.filterIsInstance<TabsFragment>().firstOrNull()?.handleDeepLink(deepLink!!, false)
                }
            }
            4 -> fragment.run {
                val digest = p1 as ProductDigest
                mergedParentChain.filterIsInstance<PlaybackTabs>().firstOrNull()?.bind(digest)
            }
            5 -> fragment.run {
                // The digest is read through its Entity type so that its id starts playback with
                // normal autoplay.
                val entity: Entity = p1 as ProductDigest
                mergedParentChain.filterIsInstance<PlaybackTabs>().firstOrNull()?.play(entity.id, AutoPlay.NORMAL)
            }
            else -> fragment.run {
                val loadMore = p1 as Boolean
                // A false flag is ignored, so only true loads the next page.
                if(loadMore) {
                    Log.d("n7.VideoScreenF","Load more sections")
                    viewModel.sectionsRepository.loadPage()
                }
            }
        }
    }
}
