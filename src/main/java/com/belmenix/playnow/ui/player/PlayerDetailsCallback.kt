package com.belmenix.playnow.ui.player

import callbacks.deliverFailure
import callbacks.deliverResult
import com.belmenix.playnow.api.v2.common.dto.ProductDetails
import errors.causeChain
import network.DefaultNetworkStateProvider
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
                    if (exception != null && causeChain(exception).any { it is IOException }) {
                        val networkState =
                            (loader.networkStateProvider as DefaultNetworkStateProvider).networkState.value
                                ?: DefaultNetworkStateProvider.DEFAULT_STATE
                        if (!networkState.isConnected) {
                            deliverResult(Result.success(true), callback)
                            return
                        }
                    }
                }
                deliverResult(result, callback)
            }
            else -> {
                if (result.isSuccess) {
                    val productDetails = result.getOrNull() as ProductDetails?
                    loader.checkCollectionsAccess(
                        productDetails?.let { PlayerRelatedDataLoader.collectionIds(it) },
                        callback,
                    )
                } else {
                    val exception = result.exceptionOrNull() ?: RuntimeException("Unknown exception")
                    deliverFailure(Result.failure(exception), callback)
                }
            }
        }
    }
}
