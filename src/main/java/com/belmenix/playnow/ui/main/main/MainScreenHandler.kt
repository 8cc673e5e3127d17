/*
 * Reacts to values from the main screen, with key choosing the reaction: adapter updates,
 * deep-link and product navigation, playback, packet and purchase dialogs, refreshes and loader
 * state. The casts are unchecked, so each key must be paired with the value type its branch
 * expects. Key 11 also serves as the purchase dialog's callback from key 12, so a finished
 * purchase refreshes every section source.
 */
package com.belmenix.playnow.ui.main.main

import android.net.Uri
import com.belmenix.playnow.api.v2.common.dto.Banner
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.Document
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.account.account.packets.PacketDetailsDialogFragment
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseDialogFragment
import errors.ErrorHandler
import app.multi.MiscUtils.Companion.parentChain as ancestors
import hierarchy.reportFailure
import app.catalog.items.UserPacket as PacketItem
import playback.playContent
import sections.HighlightSectionItem
import sections.ListSectionItem
import sections.SectionItem

class MainScreenHandler(val screen: MainScreenFragment, val key: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (key) {
            0 -> {
                // Each adapter field set here is followed by rebuild so the list shows it.
                val adapter = screen.adapter
                adapter.ispType = value as IspType?
                adapter.rebuild()
            }
            1 -> {
                val document = value as Document?
                val content = document?.content
                val adapter = screen.adapter
                adapter.documentContent = content
                adapter.rebuild()
            }
            2 -> {
                screen.accountViewModel.packets.refresh()
            }
            3 -> {
                val deepLink = (value as HighlightSectionItem).section.deepLink
                if (deepLink != null) {
                    screen.getTabsFragment()?.openDeepLink(deepLink, false)
                }
            }
            4 -> {
                val digest = value as ProductDigest
                // Live channels and EPG items go to playContent on findFirstAncestorOfI(). Every
                // other type goes to openProductDetails on findFirstAncestorOfT().
                if (listOf(EntityType.LIVE, EntityType.EPG_ITEM).contains(digest.type)) {
                    screen.findFirstAncestorOfI()?.playContent(digest)
                } else {
                    screen.findFirstAncestorOfT()?.openProductDetails(digest)
                }
            }
            5 -> {
                val urlApp = (value as Banner).urlApp
                if (urlApp != null) {
                    // Unlike the section deep link at key 3, banners pass true as the second
                    // argument.
                    screen.getTabsFragment()?.openDeepLink(Uri.parse(urlApp), true)
                }
            }
            6 -> {
                val epgItem = value as ComplexEpg
                // Keys 6 and 8 make the same call. Only key 7 passes true.
                screen.findFirstAncestorOfI()?.playContent(epgItem, false)
            }
            7 -> {
                val epgItem = value as ComplexEpg
                screen.findFirstAncestorOfI()?.playContent(epgItem, true)
            }
            8 -> {
                val epgItem = value as ComplexEpg
                screen.findFirstAncestorOfI()?.playContent(epgItem, false)
            }
            9 -> {
                val product = value as ProductDigest
                screen.findFirstAncestorOfT()?.openProduct(product.entityId, product.type, AutoPlay.NORMAL)
            }
            10 -> {
                val item = value as PacketItem
                PacketDetailsDialogFragment.newInstance(
                    item.packet.id,
                    true,
                    screen.adapter.purchaseAvailable == true,
                ).show(screen.childFragmentManager, null)
            }
            11 -> {
                val result = value as Result<*>
                if (result.isFailure) {
                    // A failure is reported only when some ancestor is an ErrorHandler. On success
                    // or failure, every section source is refreshed afterwards.
                    val handler = screen.ancestors().firstOrNull { it is ErrorHandler } as? ErrorHandler
                    if (handler != null) {
                        reportFailure(result, handler)
                    }
                }
                screen.viewModel.sectionSources.sources().forEach { it.refresh() }
            }
            12 -> {
                val digest = value as ProductDigest
                // newInstance may return null, and then no dialog is shown. A handler with key 11
                // is given to the dialog as its callback.
                ProductPurchaseDialogFragment.newInstance(digest, MainScreenHandler(screen, 11))
                    ?.show(screen.childFragmentManager, null)
            }
            13 -> {
                // Only true triggers a refresh. False does nothing.
                if (value as Boolean) {
                    screen.viewModel.sectionSources.refreshAll()
                }
            }
            14 -> {
                val list = value as List<SectionItem>?
                screen.adapter.submitSections(list)
                // the loader is hidden once any section is neither an empty list nor an empty highlight
                if (list!!.isNotEmpty() && list.any { item ->
                        !((item as? ListSectionItem)?.items?.isEmpty() == true ||
                            (item as? HighlightSectionItem)?.elements?.isEmpty() == true)
                    }
                ) {
                    // For example, sections [empty list, highlight with one element] mark the
                    // loader loaded, while [empty list, empty highlight] leave it as is. An item
                    // that is neither ListSectionItem nor HighlightSectionItem counts as
                    // non-empty.
                    screen.loaderIndicator.onLoaded()
                }
            }
            else -> {
                // Keys outside 0 to 14 pass the value, possibly null, to the loader as an error.
                screen.loaderIndicator.onError(value as Throwable?)
            }
        }
    }
}
