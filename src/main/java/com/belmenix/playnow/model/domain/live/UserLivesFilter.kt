/*
 * Serializable filter with the fixed id -1 whose query holds the subscriber context's available
 * product ids, read once when the filter is created or decoded.
 */
package com.belmenix.playnow.model.domain.live

import app.datasource2.Query
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class UserLivesFilter(val subscriberContext: SubscriberContext) : ObreVo() {
    override val id
        get() = -1L

    @Transient
    private val request = Query(6, null, subscriberContext.availableProductIds)

    override val criteria: Query
        get() = request
}
