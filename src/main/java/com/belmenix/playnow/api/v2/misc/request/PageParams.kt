/*
 * Describes a window of list elements by start index and count, and can merge two windows into one
 * span that covers both.
 */
package com.belmenix.playnow.api.v2.misc.request

import kotlin.math.max
import kotlin.math.min

data class PageParams(
    val firstElement: Int,
    val elementsLimit: Int,
    val isRefresh: Boolean = false
) {
    /**
     * Exclusive end: first 10 with limit 5 covers indices 10 to 14, so this is 15.
     */
    val lastElement: Int
        get() = firstElement + elementsLimit

    /**
     * Returns the smallest window covering both, gap included: (0, 10) merged with (20, 5) gives
     * first 0, last 25, limit 25; isRefresh resets to false.
     */
    fun mergeWith(other: PageParams): PageParams {
        val firstMin = min(firstElement, other.firstElement)
        val lastMax = max(lastElement, other.lastElement)
        return PageParams(firstMin, lastMax - firstMin)
    }

    companion object {
        val ALL = PageParams(0, Int.MAX_VALUE)
    }
}
