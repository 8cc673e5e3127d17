/*
 * Serves as a single callback whose kind number fixes what it does with its argument: open the
 * player, follow a section's deep link, open product details, or turn a loaded section list into
 * adapter rows. The argument is cast to the type the chosen branch expects, so a wrong type throws
 * ClassCastException. Navigation goes through the fragment's host or the first matching fragment
 * in its parent chain; if none is found, the click does nothing.
 */
package com.belmenix.playnow.ui.video.video.hbo_go

import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.tabs.TabsFragment
import navigation.openDetails
import navigation.showPlayer
import app.multi.MiscUtils.Companion.parentChain

class HboGoClickHandler(
    private val fragment: HboGoFragment,
    private val kind: Int
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(param: Any?): Unit = when(kind) {
        0 -> watchClick(param as ProductDigest)
        1 -> detailsClick(param as Section)
        2 -> buyClick(param as ProductDigest)
        3 -> moreClick(param as ProductDigest)
        4 -> productClick(param as ProductDigest)
        else -> sectionsAvailable(param as List<Section>?)
    }

    private fun detailsClick(section: Section) {
        AppLogger.logD("app.HboGoFragment", "more: ${section.urlMobile}", null)
        // Without a urlMobile nothing opens, though the log line above still runs.
        section.urlMobile?.let {
            fragment.parentChain.filterIsInstance<TabsFragment>().firstOrNull()?.handleDeepLink(it, false)
        }
    }

    private fun watchClick(product: ProductDigest) {
        fragment.findHost()?.showPlayer(product)
    }

    private fun buyClick(product: ProductDigest) {
        fragment.findHost()?.showPlayer(product)
    }

    private fun productClick(product: ProductDigest) {
        fragment.parentChain.filterIsInstance<UiMarker>().firstOrNull()?.openDetails(product)
    }

    private fun moreClick(product: ProductDigest) {
        fragment.findHost()?.showPlayer(product)
    }

    private fun sectionsAvailable(sections: List<Section>?) {
        // Every second section is followed by a mini banner of the same section
        val items = sections?.mapIndexed { index, section ->
            if (index % 2 == 1) listOf(ProductListItem(section), MiniBannerItem(section))
            else listOf(ProductListItem(section))
        }?.flatten()?.toMutableList()
        sections?.takeIf { it.isNotEmpty() }?.random()?.let { section ->
            items?.add(0, BannerItem(section))
        }
        fragment.adapter.submitList(items)
        fragment.loaderIndicator.showContent()
    }

}
