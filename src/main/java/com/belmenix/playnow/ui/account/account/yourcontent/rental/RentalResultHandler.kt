/*
 * Handles rental-screen results chosen by kind. Kind 0 shows a progress spinner and opens the
 * rental's product, kind 1 shows a product digest in an enclosing playback-tabs ancestor, and
 * other kinds show a load error in the loader indicator. Ancestors are found by mapping the
 * fragment's ancestors through RecordFunction and taking the first non-null result; if none
 * matches, nothing is opened.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.rental

import android.view.View
import app.binding.FrameBinding
import app.catalog.items.UserRentalItem
import app.fragments.ancestors
import app.multi.showDigest
import app.multi.showProduct
import app.tv.ui.PlaybackTabs
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordFunction

/** Kind 0: (UserRentalItem) -> Unit. Kind 1: (ProductDigest) -> Unit. Other kinds: (DataSourceException) -> Unit. */
class RentalResultHandler(private val fragment: UserRentalFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val item = p1 as UserRentalItem
                (fragment.binding!!.progressLayout as FrameBinding).progressCircle.visibility = View.VISIBLE
                (fragment.ancestors().mapNotNull(RecordFunction(6)).firstOrNull() as UiMarker?)
                    ?.showProduct(product = item.rental.product, callback = RentalCallbacks(fragment, 2))
            }
            1 -> {
                val digest = p1 as ProductDigest
                (fragment.ancestors().mapNotNull(RecordFunction(8)).firstOrNull() as PlaybackTabs?)?.showDigest(digest)
            }
            else -> {
                val throwable = p1 as DataSourceException
                fragment.loaderIndicator.showError(throwable)
            }
        }
    }
}
