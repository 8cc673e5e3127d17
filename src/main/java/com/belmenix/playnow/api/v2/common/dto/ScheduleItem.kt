/*
 * A serializable priced time slot whose start and end go through a custom date-time serializer,
 * plus a check on the slots running now. The plain function has the same JVM signature as the
 * extension, so it gets its own JVM name.
 */
package com.belmenix.playnow.api.v2.common.dto

import com.belmenix.playnow.model.serialization.PlayNowDateTimeSerializer
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime

@Serializable
public data class ScheduleItem(
    val id: Long,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val since: ZonedDateTime,
    @Serializable(with = PlayNowDateTimeSerializer::class)
    val till: ZonedDateTime,
    val price: Long,
    val vat: Long? = null,
    val priceWithVat: Long? = null,
    val promotion: Boolean = false,
    val omnibusPrice: Long? = null,
    val purchaseType: PurchaseType,
) {
    /**
     * Recomputed on each read, and negative when till is earlier than since.
     */
    val duration: Duration
        get() = Duration.between(since, till)
}

/**
 * Whether any item running at the current moment is offered as [PurchaseType.FREE_LIMITED].
 */
public fun List<ScheduleItem>.hasFreeOptionAvailable(): Boolean {
    // Read once so that every item is tested against the same instant.
    val now = ZonedDateTime.now()
    // Both bounds are inclusive, so a slot ending exactly at now still counts.
    val available = filter { now >= it.since && now <= it.till }
    return (available.isNotEmpty() && available.any { it.purchaseType == PurchaseType.FREE_LIMITED })
}

/** [hasFreeOptionAvailable] of [items], in call form. */
@JvmName("hasFreeOptionAvailableOf")
public fun hasFreeOptionAvailable(items: List<ScheduleItem>): Boolean = items.hasFreeOptionAvailable()
