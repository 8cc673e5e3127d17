/*
 * Pairs paging metadata with one page of items so both serialize together.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
data class PagedList<T>(val meta: PageDescriptor, val items: List<T> = emptyList()) {
    companion object {
        /**
         * All three counts are zero and there are no items.
         */
        fun <T> empty(): PagedList<T> = PagedList(PageDescriptor(0, 0, 0), emptyList())
    }
}
