/*
 * Wraps a selected ObreVo as a list header. Its id, equality and hash all delegate to the filter,
 * so headers for equal filters compare equal.
 */
package com.belmenix.playnow.ui.tv.tv.channels

import com.belmenix.playnow.model.domain.live.ObreVo

class FilterHeaderItem(val filter: ObreVo) : ChannelItem() {

    override val id get() = filter.id

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is FilterHeaderItem -> false
        filter != other.filter -> false
        else -> true
    }

    override fun hashCode() = filter.hashCode()

    override fun toString() = "FilterHeaderItem(filter=$filter)"
}
