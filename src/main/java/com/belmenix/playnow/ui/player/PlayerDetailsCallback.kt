/*
 * Wraps an access-check callback in one of two modes chosen at construction. Mode 0 passes results
 * through, except that an I/O failure while the device is offline becomes success(true). Any other
 * mode treats a success as product details and checks the subscriber's access through their
 * collection ids.
 */
package com.belmenix.playnow.ui.player

import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import com.belmenix.common.kotlin.causeChain
import network.NetworkMonitorImpl
import java.io.IOException
import kotlin.Result

class PlayerDetailsCallback(
    val loader: PlayerRelatedDataLoader,
    val callback: (Result<Any?>) -> Unit,
    val mode: Int,
) : (Result<Any?>) -> Unit {

    override fun invoke(result: Result<Any?>) {
        when (mode) {
            0 -> {
                // An I/O failure while the device is offline is reported as access granted.
                if (result.isFailure) {
                    val exception = result.exceptionOrNull()
                    // The whole cause chain is searched, so an IOException wrapped inside another
                    // exception still counts.
                    if (exception != null && causeChain(exception).any { it is IOException }) {
                        val networkState =
                            (loader.networkStateProvider as NetworkMonitorImpl).connectionState.value
                        if (!networkState.isConnected) {
                            callback(Result.success(true))
                            return
                        }
                    }
                }
                callback(result)
            }
            else -> {
                if (result.isSuccess) {
                    // Null details give null collection ids, which checkCollectionsAccess treats
                    // as an empty list, so the result is success(false).
                    val productDetails = result.getOrNull() as ProductDetails?
                    loader.checkCollectionsAccess(
                        productDetails?.let { PlayerRelatedDataLoader.collectionIds(it) },
                        callback,
                    )
                } else {
                    val exception = result.exceptionOrNull() ?: RuntimeException("Unknown exception")
                    callback(Result.failure(exception))
                }
            }
        }
    }
}
