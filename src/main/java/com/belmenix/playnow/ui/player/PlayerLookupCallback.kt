package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.exception.ProductNotAvailableException
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import app.datasource.DataSource
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent
import kotlin.Result

class PlayerLookupCallback(
    val callback: (Result<Any?>) -> Unit,
    val productId: Long,
    val mode: Int,
) : (Result<Any?>) -> Unit {

    constructor(productId: Long, callback: (Result<Any?>) -> Unit) : this(callback, productId, 0)

    override fun invoke(result: Result<Any?>) {
        when (mode) {
            // Succeeds only when the subscriber has access to the live product.
            0 -> {
                val subscriberContext = result.getOrNull() as SubscriberContext?
                if (subscriberContext != null && subscriberContext.hasAccessToProduct(productId)) {
                    callback(Result.success(true))
                } else {
                    callback(
                        Result.failure(result.exceptionOrNull() ?: ProductNotAvailableException(productId, EntityType.LIVE)),
                    )
                }
            }
            // Whether the product is among the subscriber's available products.
            1 -> {
                val subscriberContext = result.getOrNull() as SubscriberContext?
                val outcome = if (subscriberContext != null) {
                    Result.success(subscriberContext.availableProductIds.contains(productId))
                } else {
                    Result.failure(result.exceptionOrNull() ?: RuntimeException("Unknown exception"))
                }
                callback(outcome)
            }
            // Whether the live channel offers catch-up to the subscriber.
            2 -> {
                val subscriberContext = result.getOrNull() as SubscriberContext?
                val outcome = if (subscriberContext != null) {
                    Result.success(subscriberContext.liveWithCatchUpIds.contains(productId))
                } else {
                    Result.failure(result.exceptionOrNull() ?: RuntimeException("Unknown exception"))
                }
                callback(outcome)
            }
            // Picks the live channel with the given id from a list.
            3 -> {
                val live = result.map { value ->
                    (value as List<*>?)?.firstOrNull { (it as LiveDigest).id == productId } as LiveDigest?
                }
                callback(live)
            }
            // Picks the EPG entry with the given id from a list; a bare EpgItem (the epg_items source) goes
            // with the lives of its channel, as the guide's programmes do.
            else -> {
                val epg = result.map { value ->
                    (value as List<*>?)?.firstOrNull { (it as IEpgItem).id == productId }?.let { item ->
                        item as? ComplexEpg ?: (KoinJavaComponent.get<DataSource>(DataSource::class.java, named("all_lives")).data.value as List<*>?)
                            .orEmpty().filterIsInstance<SpecLiveDigest>().filter { it.id == (item as EpgItem).liveId }
                            .takeIf { it.isNotEmpty() }?.let { ComplexEpg.fromSpecLiveDigest(it, item as EpgItem) }
                    }
                }
                callback(epg)
            }
        }
    }
}
