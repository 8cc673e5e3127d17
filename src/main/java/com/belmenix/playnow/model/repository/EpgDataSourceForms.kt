package com.belmenix.playnow.model.repository

import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.product.ProductController
import org.threeten.bp.Instant

/** The product id of the live the programme runs on. */
internal val EpgItem.productId: Long? get() = liveId

/** The rank (channel number) of the live the programme runs on. */
internal val EpgItem.liveRank: Long get() = stbRank

/** The EPG of the lives [resources] between [since] and [till]; the items come with their details either way. */
@Suppress("UNUSED_PARAMETER")
internal fun ProductController.epgList(since: Instant, till: Instant, detailed: Boolean, resources: List<Long>) =
    getEpgs(since, till, productIds = resources)
