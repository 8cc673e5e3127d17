/*
 * Exposes a Retrofit packet-list response as a filtered, logged LiveData stream. Incoming lists
 * pass through a mapAsync transform that logs packets with missing statuses or failed prices and
 * then drops packets whose first product is a billing-points special product. Errors from the
 * callback are logged through a main-thread observer. The data property is overridden to return
 * the filtered stream instead of the raw one.
 */
package com.belmenix.playnow.model.repository

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import com.belmenix.common.http.okhttp3.retrofit.RetrofitCallback
import com.belmenix.common.kotlin.causes
import com.belmenix.common.lifecycle.distinct
import com.belmenix.common.lifecycle.mapAsync
import com.belmenix.common.log.Logger
import com.belmenix.common.util.concurrent.Background
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.SpecialProduct
import com.belmenix.playnow.api.v2.common.dto.SpecialProductDigest

abstract class BaseRetrofitProductPacketsDataSource(
    private val logTag: String,
    private val logger: Logger,
) : RetrofitCallback<List<PacketDigest>>() {

    /**
     * Reads super.data, because data is overridden below to return this property and would
     * otherwise refer to itself.
     */
    private val filteredPackets: LiveData<List<PacketDigest>?> = super.data.mapAsync { data ->

        // Logs packets with missing statuses or unparseable prices and drops billing-points packets.

        if (data != null && data.isEmpty()) logger.warn(logTag, "Data list is empty")

        data?.filter { packet -> packet.statuses.isNullOrEmpty() }
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                val packetsTextSeq = it.joinToString("; ") { "${it.id} ${it.title}" }

                logger.error(logTag, "Null or empty statuses array for: $packetsTextSeq")
            }

        data?.filter { packet -> packet.resolvedPrice.isFailure }
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                val packetsTextSeq =
                    it.joinToString("; ") { "${it.id} ${it.title} ${it.formattedPrice ?: "nullFormattedPrice"}" }

                logger.error(logTag, "Cannot parse formattedPrice for: $packetsTextSeq")
            }

        // A packet with no products yields null from firstOrNull, which is not a
        // SpecialProductDigest, so it is kept; null input stays null.
        data?.filter { packet ->
            packet.products.firstOrNull().let { product ->
                product !is SpecialProductDigest || product.specialType != SpecialProduct.Type.BILLING_POINTS
            }
        }

    }

    init {
        // LiveData.observeForever must be called on the main thread, so registration is posted to
        // the main looper.
        Handler(Looper.getMainLooper()).post {
            error.distinct().observeForever { error ->
                if (error != null) {
                    // Logs the chain of causes below the error, or "null" when it has no cause.
                    val logText = error.cause?.causes()?.joinToString() ?: "null"

                    logger.error(logTag, "Error: $logText")
                }
            }
        }
    }

    override val data get() = filteredPackets
}
