/*
 * Handles two kinds of event for CollectionFragment: kind 0 opens a clicked product through the
 * nearest ancestor that is a ProductNavigator, doing nothing if there is none, and any other kind
 * submits the value as the adapter's new list.
 */
package com.belmenix.playnow.ui.account.account.packets.collection

import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import app.multi.MiscUtils.Companion.ancestors
import navigation.ProductNavigator

class CollectionCallback(
    private val fragment: CollectionFragment,
    private val kind: Int
): Function1<Any?, Unit> {
    override fun invoke(item: Any?) {
        when (kind) {
            0 -> {
                val productDigest = item as ProductDigest
                val navigator = ancestors(fragment).mapNotNull { it as? ProductNavigator }.firstOrNull()
                navigator?.openProduct(productDigest)
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val list = item as List<Any>?
                fragment.adapter.submitList(list)
            }
        }
    }
}
