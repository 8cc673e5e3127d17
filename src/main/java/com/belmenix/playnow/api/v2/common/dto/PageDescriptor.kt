/*
 * Serializable paging metadata; isComplete holds only when the page starts at 0 and maxResults
 * equals totalCount.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
data class PageDescriptor(val totalCount: Int, val firstResult: Int, val maxResults: Int) {
    val isComplete
        get() = firstResult == 0 && maxResults == totalCount
}
