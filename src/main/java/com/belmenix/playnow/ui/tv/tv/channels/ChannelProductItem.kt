/*
 * Wraps one SpecLiveDigest as a ChannelItem. Its id, equality and hash all come from the product,
 * so two wrappers of equal products compare equal.
 */
package com.belmenix.playnow.ui.tv.tv.channels

import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest

class ChannelProductItem(val product: SpecLiveDigest) : ChannelItem() {

    override val id get() = product.id

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is ChannelProductItem -> false
        product != other.product -> false
        else -> true
    }

    override fun hashCode() = product.hashCode()

    override fun toString() = "ChannelProductItem(product=$product)"
}
